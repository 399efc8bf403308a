/*
 * Fragment that only supplies the fragment_goddess layout; its other four overridden hooks are all
 * empty.
 */
package com.ixverel.appnew.course.fragment

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseFragment

//女神
class GoddessFragment : BaseFragment() {
    override fun getLayoutId(): Int {
      return R.layout.fragment_goddess
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun reLoad() {
    }
}
