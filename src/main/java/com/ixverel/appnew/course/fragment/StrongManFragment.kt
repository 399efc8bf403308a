/*
 * Shows a header with a picture and a horizontal row of topic chips above a paged course list.
 * initData asks the view model for the sections of id. The section observer rebuilds the chips
 * behind a leading entry and requests page 1 of courses. The course observer replaces or appends
 * rows by the shared page field. Chip taps, pull-to-refresh and load-more all go through getList,
 * and initView must run before initData because the header views are lateinit.
 */
package com.ixverel.appnew.course.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.course.CourseDetailActivity
import com.ixverel.appnew.course.adapter.ClassifyAdapter
import com.ixverel.appnew.course.adapter.CourseAdapter
import com.ixverel.appnew.course.model.ProgramaViewModel
import com.ixverel.appnew.course.rsp.Category
import com.ixverel.appnew.course.rsp.ColumnB
import org.jetbrains.anko.support.v4.startActivity

class StrongManFragment(
    var id: String = "",
    var imgurl: String = ""
) : LifecycleFragment<ProgramaViewModel>(),
    BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    init {
        // The system recreates a fragment with the no-argument constructor and hands back only
        // its arguments, so id and imgurl are kept there too.
        arguments = Bundle().apply { putString("id", id); putString("imgurl", imgurl) }
    }

    lateinit var mRvClassify: RecyclerView
    lateinit var viewHeader: View
    lateinit var mRivPic: RoundImageView
    var mList = ArrayList<String>()
    private val mClassifyAdapter by lazy { ClassifyAdapter(R.layout.item_classify, null) }
    private val mCourseAdapter by lazy { CourseAdapter(R.layout.item_hot_course, null) }
    var mSpecialTopList = ArrayList<ColumnB>()
    override fun getLayoutId(): Int = R.layout.fragment_strong_man
    /**
     * Last page requested. The course observer reads it to choose between replacing and appending
     * rows, so it must be set before each request.
     */
    var page = 1
    /**
     * Id of the selected chip, passed with every course request. An empty value belongs to the
     * leading entry.
     */
    var mSpecialsID = ""

    override fun initView() {
        super.initView()
        // Missing keys fall back to the values already in the fields.
        arguments?.run { id = getString("id", id); imgurl = getString("imgurl", imgurl) }
        viewHeader = LayoutInflater.from(activity).inflate(R.layout.header_classify, null)
        mRvClassify = viewHeader.findViewById(R.id.mRvClassify)
        mRivPic = viewHeader.findViewById(R.id.mRivPic)
        mRvClassify.layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // view!! needs the fragment's view to exist, so this runs only after the layout is
        // inflated.
        view!!.findViewById<RecyclerView>(R.id.mRvCourse).layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        loadBigPicUrl(mRivPic, activity, imgurl)
        mViewModel.getSection(id)
        view!!.findViewById<RecyclerView>(R.id.mRvCourse).adapter = mCourseAdapter
        mRvClassify.adapter = mClassifyAdapter
        // The header with the picture and chips scrolls as part of the course list.
        mCourseAdapter.addHeaderView(viewHeader)
    }

    override fun initEvent() {
        mCourseAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.mRvCourse))
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(this)
        mCourseAdapter.setOnItemClickListener { _, _, position ->
            startActivity<CourseDetailActivity>("course_id" to (mCourseAdapter.data[position] as Category).id)
        }
        // Moves the selection and reloads the list. With mOldPos 0 and a tap on chip 2, chip 0 is
        // cleared and chip 2 is marked. mOldPos becomes 2, and page 1 is requested with chip 2's
        // id. Tapping the selected chip again keeps it selected and still reloads.
        mClassifyAdapter.setOnItemClickListener { _, view, position ->
            mSpecialsID = (mClassifyAdapter.data[position] as ColumnB).id
            (mClassifyAdapter.data[mOldPos] as ColumnB).isSelect = false
            (mClassifyAdapter.data[position] as ColumnB).isSelect = true
            mClassifyAdapter.notifyItemChanged(mOldPos)
            mClassifyAdapter.notifyItemChanged(position)
            mOldPos = position
            refreshRvList()
        }
    }

    private fun refreshRvList() {
        mCourseAdapter.data.clear()
        // Reset before the request so the reply replaces rows instead of appending them.
        page = 1
        getList(1)
    }

    /**
     * Index of the marked chip in mClassifyAdapter.data. It is reset to 0 whenever the chips are
     * rebuilt, so it always points inside the new list.
     */
    var mOldPos: Int = 0

    /**
     * The parameter shadows the field, and callers keep the field in step with the page they pass.
     */
    private fun getList(page: Int) {
        mViewModel.getCategoryList(id, mSpecialsID, page)
    }

    override fun reLoad() {
        mViewModel.getSection(id)
    }

    override fun dataObserver() {
        mViewModel.mSpecialTopicData.observe(this, Observer {
            it?.data?.run {
                // An empty specials list leaves the current chips and courses as they are.
                if (this.specials.isNotEmpty()) {
                    mSpecialTopList.clear()
                    // leading "all" entry with an empty id
                    mSpecialTopList.add(ColumnB("全部", ""))
                    mSpecialTopList.addAll(this.specials)
                    mSpecialTopList[0].isSelect = true
                    mClassifyAdapter.setNewData(mSpecialTopList)
                    // The selection, the chosen id and the course list start again from the
                    // leading entry's empty id, also when reLoad brings the sections again.
                    mOldPos = 0
                    mSpecialsID = (mClassifyAdapter.data[0] as ColumnB).id
                    page = 1
                    mCourseAdapter.setNewData(null)
                    getList(1)
                }
            }
        })
        mViewModel.mCategoryListData.observe(this, Observer {
            it?.data?.run {
                when {
                    list.isNotEmpty() -> initRecyclerView(list)
                    else -> {
                        // An empty page 1 redraws the cleared list. Any empty reply stops further
                        // load-more calls.
                        if (page == 1) mCourseAdapter.notifyDataSetChanged()
                        mCourseAdapter.loadMoreEnd()
                    }
                }
            }
            // Runs for every reply, even one without data, so the refresh spinner always stops.
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
        })
    }

    /**
     * 初始化: a page-1 reply replaces the list, later pages append.
     */
    private fun initRecyclerView(list: List<Category>) {
        if (page == 1) mCourseAdapter.setNewData(list) else mCourseAdapter.addData(list)
        mCourseAdapter.loadMoreComplete()
    }

    override fun onLoadMoreRequested() {
        // Pre-increment stores the new page first. From page 1 it requests 2, and the reply is
        // appended.
        getList((++page))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Keeps the current chip and reloads its courses from page 1.
        refreshRvList()
    }
}
