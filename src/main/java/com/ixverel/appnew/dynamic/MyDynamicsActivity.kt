/*
 * Shows two list fragments in the R.id.content container and switches between them with two tab
 * labels, coloring the selected label with text_F7DFAC and the other with text_888888. Each
 * fragment is first looked up by its class-name tag and created only if none is found, so
 * instances the fragment manager restored are reused instead of duplicated. setDefaultFragment
 * sets mCurrent, which switch_ then reads and replaces, so tab clicks rely on initView having run
 * first. The menu icon opens a popup whose two entries start other activities.
 */
package com.ixverel.appnew.dynamic

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.TextView

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.dynamic.adapter.MyDynamicsAdapter
import com.ixverel.appnew.dynamic.fragment.CommentAndPraiseListFragment
import com.ixverel.appnew.dynamic.fragment.MyDynamicListFragment
import com.zyyoona7.popup.EasyPopup

import kotlinx.android.synthetic.main.activity_my_dynamics.*

import org.jetbrains.anko.startActivity

class MyDynamicsActivity : BaseActivity(), View.OnClickListener {
    /**
     * The class-name tag matches the tag used when the fragment is added, so a restored instance
     * is found here; otherwise a new one is built and added later.
     */
    private val mMyDynamicListFragment by lazy {
        mFragmentManager.findFragmentByTag(MyDynamicListFragment::class.java.name) as? MyDynamicListFragment
                ?: MyDynamicListFragment()
    }
    private val mCommentAndPraiseListFragment by lazy {
        mFragmentManager.findFragmentByTag(CommentAndPraiseListFragment::class.java.name) as? CommentAndPraiseListFragment
                ?: CommentAndPraiseListFragment()
    }
    private val mFragmentManager: FragmentManager by lazy { supportFragmentManager }
    private val mMyDynamicsAdapter by lazy {
        MyDynamicsAdapter(
                R.layout.item_my_dynamics,
                null
        )
    }
    /**
     * The fragment now visible; it is lateinit, so reading it before setDefaultFragment assigns it
     * throws.
     */
    private lateinit var mCurrent: Fragment

    override fun getLayoutId(): Int = R.layout.activity_my_dynamics

    override fun initView() {
        loadService.showSuccess()
        setDefaultFragment()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mIvMenu.setOnClickListener(this)
        mTvDynamics.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mTvDynamics.setTextColor(resources.getColor(R.color.text_F7DFAC))
                mTvCommentAndPraise.setTextColor(resources.getColor(R.color.text_888888))
                // switch_ does nothing if this tab's fragment is already current, so repeated taps
                // only reapply the colors.
                switch_(mCurrent, mMyDynamicListFragment)
            }
        })
        mTvCommentAndPraise.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mTvDynamics.setTextColor(resources.getColor(R.color.text_888888))
                mTvCommentAndPraise.setTextColor(resources.getColor(R.color.text_F7DFAC))
                switch_(mCurrent, mCommentAndPraiseListFragment)
            }
        })
    }

    override fun initData() {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvBack -> {
                finish()
            }
            R.id.mIvMenu -> {
                initSetPopWindow(v)
            }
            else -> {
            }
        }
    }

    private fun initSetPopWindow(view: View) {
        val mCirclePop = EasyPopup.create()
                .setContentView(this@MyDynamicsActivity, R.layout.pop_view_menu)
                .setFocusAndOutsideEnable(true)
                .apply()
        // These views are looked up by the pop_view_menu ids, and their text and click actions are
        // replaced below.
        val mTvReport = mCirclePop.findViewById<TextView>(R.id.mTvReport)
        val mTvAddBlackList = mCirclePop.findViewById<TextView>(R.id.mTvAddBlackList)
        mTvReport.text = "发布动态"
        mTvAddBlackList.text = "动态消息"
        mTvReport.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The popup is dismissed before the new activity starts, so it does not stay open
                // behind it.
                mCirclePop.dismiss()
                startActivity<ReleaseTheDynamicActivity>()
            }
        })
        mTvAddBlackList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mCirclePop.dismiss()
                startActivity<DynamicsMessageActivity>()
            }
        })
        mCirclePop.showAtAnchorView(view, 4, 1, -30, 0)
    }

    private fun setDefaultFragment() {
        // Already added means the fragments were restored. If the second fragment is added and
        // visible, it becomes current and the colors are swapped to match. Otherwise the first
        // fragment stays current, and no transaction runs, so nothing is added twice.
        if (mMyDynamicListFragment.isAdded) {
            if (mCommentAndPraiseListFragment.isAdded && !mCommentAndPraiseListFragment.isHidden) {
                mCurrent = mCommentAndPraiseListFragment
                mTvDynamics.setTextColor(resources.getColor(R.color.text_888888))
                mTvCommentAndPraise.setTextColor(resources.getColor(R.color.text_F7DFAC))
            } else {
                mCurrent = mMyDynamicListFragment
            }
            return
        }
        // On a fresh start only the first fragment is added; the second is added the first time
        // its tab is chosen.
        mCurrent = mMyDynamicListFragment
        val transaction: FragmentTransaction = mFragmentManager.beginTransaction()
        transaction.add(R.id.content, mMyDynamicListFragment, MyDynamicListFragment::class.java.name).commit()
    }

    private fun switch_(from: Fragment, to: Fragment) {
        // The check uses mCurrent, not from, though callers always pass mCurrent as from.
        if (mCurrent != to) {
            mCurrent = to
            val transaction: FragmentTransaction = mFragmentManager.beginTransaction()
            // The outgoing fragment is hidden, not removed, so its state survives; the new one is
            // added once with its class-name tag, then only shown on later switches.
            if (!to.isAdded) transaction.hide(from).add(R.id.content, to, to.javaClass.name);
            else transaction.hide(from).show(to);
            // Unlike the commit in setDefaultFragment, this commit does not throw if state was
            // already saved, but the switch may then be lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Back closes the activity directly, the same as the back icon.
     */
    override fun onBackPressed() {
        finish()
    }
}
