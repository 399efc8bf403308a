/*
 * Shows two swipeable pages, NewFragment at index 0 and BriskFragment at index 1, in a ViewPager
 * with a tab button above each. initView builds the pages and the adapter, and initEvent wires the
 * two tab buttons. A tab tap only changes the pager's current item. onPageSelected then highlights
 * the matching tab, so swipes and taps share one highlight path.
 */
package com.ixverel.appnew.home.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.home.fragment.childfragment.BriskFragment
import com.ixverel.appnew.home.fragment.childfragment.NewFragment
import com.ixverel.appnew.mine.model.LoginViewModel
import kotlinx.android.synthetic.main.fragment_huoyue.*

/**
 * 说明：活跃 鱼塘Fragment
 */
class HuoYueFragment : LifecycleFragment<LoginViewModel>(), ViewPager.OnPageChangeListener,
    View.OnClickListener {

    private lateinit var fm: FragmentManager
    // The list order sets the page indices: 0 is mNewFragment and 1 is mBriskFragment, matching
    // the ids handled in onClick and onPageSelected.
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var mNewFragment: NewFragment
    private lateinit var mBriskFragment: BriskFragment

    private lateinit var adapter: MyTabPageIndicatorAdapter

    // Runs before initEvent, so mViewPager has its adapter before any tab click can set
    // currentItem; with two pages and an offscreen limit of 1, the page next to the visible one is
    // kept too.
    override fun initView() {
        super.initView()
        showSuccess()

        fragments = ArrayList()

        mNewFragment = NewFragment()
        mBriskFragment = BriskFragment()

        fragments.add(mNewFragment)
        fragments.add(mBriskFragment)

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        fm = childFragmentManager

        //适配器
        adapter = MyTabPageIndicatorAdapter(fm)

        //绑定适配器
        mViewPager.adapter = adapter

        // 左右预加载页面的个数
        mViewPager.offscreenPageLimit = 1

        // 滑动监听
        mViewPager.addOnPageChangeListener(this)
    }

    override fun initEvent() {
        mRlHuoYue.setOnClickListener(this)
        mRlYuTang.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Called both after a swipe and after onClick sets currentItem; positions other than 0 and 1
    // change nothing.
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                selectHuoyueView()
            }

            1 -> {
                selectYuTangView()
            }
        }
    }


    /**
     * 选中活跃的view
     */
    private fun selectHuoyueView() {
        // The other tab's background is cleared, so only one tab shows the selected background.
        mRlHuoYue.background = resources.getDrawable(R.mipmap.ic_home_btn_bg_select_true)
        mRlYuTang.background = null
    }

    /**
     * 选中鱼塘
     */
    private fun selectYuTangView() {
        mRlHuoYue.background = null
        mRlYuTang.background = resources.getDrawable(R.mipmap.ic_home_btn_bg_select_true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mRlHuoYue -> {
                // Setting currentItem leads to onPageSelected, which updates the tab highlight.
                mViewPager.currentItem = 0
            }

            R.id.mRlYuTang -> {
                mViewPager.currentItem = 1
            }
        }
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_huoyue


    override fun dataObserver() {

    }


    /**
     * viewPager适配器
     */
    inner class MyTabPageIndicatorAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        /**
         * Returns the instance built in initView instead of a new one, and getCount follows the
         * same list, so positions 0 and 1 are the only valid ones.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

}
