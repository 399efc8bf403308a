/*
 * Shows a tabbed screen of columns loaded by the view model, opening on the tab whose id matches
 * the column_id extra. initView parses that extra, and initData and reLoad both request the
 * sections. When the response arrives, dataObserver builds one StrongManFragment and one tab title
 * per column and binds them to the ViewPager. column_id must be set before the response is
 * handled, because mPos is chosen by comparing each column id against it.
 */
package com.ixverel.appnew.course

import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView

import com.flyco.tablayout.SlidingTabLayout
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.course.fragment.StrongManFragment
import com.ixverel.appnew.course.model.ClassifyViewModel
import com.ixverel.appnew.course.rsp.SectionRsp
import com.ixverel.appnew.http.response.BaseResponse

/**
 * 分类
 */
class ClassifyActivity : LifecycleActivity<ClassifyViewModel>() {


    /**
     * 栏目 id
     */
    var column_id : Int = 0

    /**
     * 当前页面 position
     */
    var mPos : Int = 0

    var fragments = ArrayList<Fragment>()






    override fun getLayoutId(): Int = R.layout.activity_classify

    override fun initView() {
        super.initView()
        // parseInt throws if the extra is not a number, and !! throws if the extra is absent.
        column_id = Integer.parseInt(intent.getStringExtra("column_id")!!)
    }


    override fun initData() {
        mViewModel.getSection()
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
    }

    override fun reLoad() {

        mViewModel.getSection()
    }

    override fun dataObserver() {
        mViewModel.mSpecialTopicData.observe(this, Observer<BaseResponse<SectionRsp>> { response ->
            val data = response?.data ?: return@Observer
            val ss:Array<String?> = arrayOfNulls(data.columns.size)
            // Clearing first stops a repeated response, such as one after reLoad, from adding
            // duplicate fragments.
            fragments.clear()
            for (i in 0 .. data.columns.size-1){
                fragments.add(StrongManFragment(data.columns[i].id,data.columns[i].img_url))
                ss[i] = data.columns[i].content
                // If several columns match, the last one wins; if none match, mPos keeps its
                // previous value, which starts at 0.
                if(Integer.parseInt(data.columns[i].id) == column_id){
                    mPos = i
                }
            }
            findViewById<SlidingTabLayout>(R.id.mSlidingTabLayout).setViewPager(findViewById<ViewPager>(R.id.mViewPager), ss, this@ClassifyActivity, fragments)
            findViewById<ViewPager>(R.id.mViewPager).currentItem = mPos
        })
    }


    override fun onBackPressed() {
        finish()
    }

}
