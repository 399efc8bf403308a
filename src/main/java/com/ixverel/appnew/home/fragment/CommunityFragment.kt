/*
 * Hosts two child fragments, a dynamics list and a course list, in R.id.content and switches
 * between them with hide and show, so each keeps its state. Before building a new child, each
 * lookup first searches the child fragment manager by class-name tag, so restored instances are
 * reused. mCurrent records which child is visible. Each tab click updates the tab colors and the
 * release button, then calls switch_.
 */
package com.ixverel.appnew.home.fragment

import android.support.v4.app.Fragment
import android.view.View

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseFragment
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.dynamic.ReleaseTheDynamicActivity

import kotlinx.android.synthetic.main.fragment_community.*
import org.jetbrains.anko.support.v4.startActivity

class CommunityFragment : BaseFragment() {

    /**
     * The lookup by class-name tag reuses a fragment that the child manager restored under that
     * tag, instead of creating a second one.
     */
    private val mDynamicsListFragment: DynamicsListFragment by lazy {
        mFragmentManager.findFragmentByTag(DynamicsListFragment::class.java.simpleName) as? DynamicsListFragment
                ?: DynamicsListFragment()
    }
    private val mCourseFragment: CourseFragment by lazy {
        mFragmentManager.findFragmentByTag(CourseFragment::class.java.simpleName) as? CourseFragment
                ?: CourseFragment()
    }
    private lateinit var mCurrent: Fragment
    private val mFragmentManager by lazy { childFragmentManager }

    override fun getLayoutId() = R.layout.fragment_community

    override fun initView() {
        loadService.showSuccess()
        setDefaultFragment()
        if( Constant.VOD_IS_SHOW){
            mTvCourse.visibility = View.VISIBLE
        }else{
            mTvCourse.visibility = View.GONE
        }

    }

    /**
     * Sets mCurrent, which the tab handlers read. Because it is lateinit, switch_ must not run
     * before this. If the dynamics fragment is already added, it is shown and the course fragment
     * is hidden. Otherwise it is added under the tag the lazy lookups search for.
     */
    private fun setDefaultFragment() {
        mCurrent = mDynamicsListFragment //默认第一个显示
        val transaction = mFragmentManager.beginTransaction()
        if (mDynamicsListFragment.isAdded) {
            transaction.show(mDynamicsListFragment)
            if (mCourseFragment.isAdded) {
                transaction.hide(mCourseFragment)
            }
        } else {
            transaction.add(R.id.content, mDynamicsListFragment, DynamicsListFragment::class.java.simpleName)
        }
        transaction.commit()

    }

    private fun switch_(from: Fragment, to: Fragment) {
        // Clicking the tab that is already active does nothing. Otherwise the from fragment is
        // hidden, and to is added only on its first use.
        if (mCurrent != to) {
            mCurrent = to
            val transaction = mFragmentManager.beginTransaction()
            if (!to.isAdded) {
                transaction.hide(from).add(R.id.content, to, to.javaClass.simpleName)
            } else {
                transaction.hide(from).show(to)
            }
            // Unlike the initial commit, this one may run after state is saved, at the cost of the
            // change possibly being lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun initEvent() {

        //动态
        mTvDynamics.setOnClickListener {
            mTvRelease.visibility = View.VISIBLE
            mTvDynamics.setTextColor(resources.getColor(R.color.text_F7DFAC))
            mTvCourse.setTextColor(resources.getColor(R.color.text_888888))
            switch_(mCurrent, mDynamicsListFragment)
        }

        //课程
        mTvCourse.setOnClickListener {
            // The release button is visible only while the dynamics tab is active.
            mTvRelease.visibility = View.GONE
            mTvDynamics.setTextColor(resources.getColor(R.color.text_888888))
            mTvCourse.setTextColor(resources.getColor(R.color.text_F7DFAC))
            switch_(mCurrent, mCourseFragment)
        }

       //发布
        mTvRelease.setOnClickListener {
            startActivity<ReleaseTheDynamicActivity>()
        }
    }

}
