/*
 * Shows its layout content straight away and loads no data. It closes when the back icon or the
 * system back key is used.
 */
package com.ixverel.appnew.mine.ui

import android.view.View

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity

import kotlinx.android.synthetic.main.activity_safe.*

class SafeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_safe
    }

    override fun initView() {
        loadService.showSuccess()
    }

    override fun initData() {

    }

    override fun initEvent() {
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 回退事件
     */
    override fun onBackPressed() {
        finish()
    }
}
