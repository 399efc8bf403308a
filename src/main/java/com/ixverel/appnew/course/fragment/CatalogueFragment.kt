/*
 * Lists the lessons of a course inside CourseDetailActivity, and the list is filled only through
 * setData. Tapping a row stores that lesson's id on the activity and posts the row position on the
 * LiveDataBus "play" channel. A free or already bought lesson then moves the playing highlight to
 * that row, and any other lesson opens ConfirmOrderActivity. isPlayPos remembers which row is
 * highlighted, so the old highlight can be cleared.
 */
package com.ixverel.appnew.course.fragment

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseFragment
import com.ixverel.appnew.common.FullyLinearLayoutManager
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.course.ConfirmOrderActivity
import com.ixverel.appnew.course.CourseDetailActivity
import com.ixverel.appnew.course.adapter.DetailCourseAdapter
import com.ixverel.appnew.course.rsp.Item

import kotlinx.android.synthetic.main.fragment_catalogue.*
import org.jetbrains.anko.support.v4.startActivity

//目录
class CatalogueFragment : BaseFragment() {
    private val mDetailCourseAdapter by lazy {
        DetailCourseAdapter(R.layout.item_detail_course, null)
    }
    /**
     * Index of the row marked as playing; it starts at 0, so the first switch clears row 0.
     */
    var isPlayPos = 0
    var mList = ArrayList<String>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_catalogue
    }

    override fun initView() {
        loadService.showSuccess()
        mRvList.layoutManager = FullyLinearLayoutManager(activity)
        // Load-more is turned off because setData supplies the whole catalogue at once.
        mDetailCourseAdapter.setEnableLoadMore(false)


    }


    override fun initData() {
        mRvList.adapter = mDetailCourseAdapter

    }

    /**
     * The click handler casts the host to CourseDetailActivity and posts the position before
     * checking access, so locked rows are posted too.
     */
    override fun initEvent() {
        //课程明细条目点击  播放视频
        mDetailCourseAdapter.setOnItemClickListener { adapter, view, position ->

           (activity as CourseDetailActivity).course_id_single= mDetailCourseAdapter.data[position].id

            LiveDataBus.get().with("play").value=position.toString()

            //免费或已购买则播放，否则进入付款页面
            if (mDetailCourseAdapter.data[position].is_free == 1 || mDetailCourseAdapter.data[position].is_have_auth == 1) {
                // Example: with isPlayPos 0 and a tap on free row 3, row 0 loses the mark, row 3
                // gets it, both rows redraw and isPlayPos becomes 3.
                mDetailCourseAdapter.data[isPlayPos].isPlaying = false
                mDetailCourseAdapter.data[position].isPlaying = true
                mDetailCourseAdapter.notifyItemChanged(isPlayPos)
                mDetailCourseAdapter.notifyItemChanged(position)

                isPlayPos = position
            } else {

                // A locked lesson sends both the course id from the activity and the tapped
                // lesson's id to the order screen.
                startActivity<ConfirmOrderActivity>("course_id" to (activity as CourseDetailActivity).course_id,
                        "course_id_single" to mDetailCourseAdapter.data[position].id
                      )

            }


        }

    }

    override fun reLoad() {

    }

    fun setData(list: ArrayList<Item>) {
        // Clearing first makes addData replace the list instead of appending to it.
        mDetailCourseAdapter.data.clear()
        mDetailCourseAdapter.addData(list)
    }

}
