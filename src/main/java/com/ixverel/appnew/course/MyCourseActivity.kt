/*
 * Shows the user's course lists as three swipeable tabs (recent study, browsing history and
 * purchased courses) and makes no data request of its own. initData builds the fragments in the
 * same order as titles, and the sliding tab layout pairs the two by index.
 */
package com.ixverel.appnew.course

import android.support.v4.app.Fragment

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.course.fragment.BrowsingHistoryFragment
import com.ixverel.appnew.course.fragment.MyCourseFragment
import com.ixverel.appnew.course.fragment.RecentStudyFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_my_course.*

class MyCourseActivity : BaseActivity() {
    var titles = arrayOf("最近学习", "浏览记录", "我买的课")

    var fragments = ArrayList<Fragment>()

    override fun initView() {
        // Switches the load-state view straight to content, since nothing is fetched here that
        // could fail.
        loadService.showSuccess()
    }

    override fun initData() {
        fragments.add(RecentStudyFragment())
        fragments.add(BrowsingHistoryFragment())
        fragments.add(MyCourseFragment())

        mSlidingTabLayout.setViewPager(mViewPager, titles, this, fragments)
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_course
    }

    // Left empty because there is no request to retry.
    override fun reLoad() {

    }

    override fun onBackPressed() {
        finish()
    }
}
