/*
 * Entry screen for real-person verification. Its button opens ImproveSocialAccountsActivity. The
 * screen closes itself when anything is posted on the LiveDataBus "auth_succ" channel, so a later
 * successful verification also removes this page.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.utils.LiveDataBus

import org.jetbrains.anko.startActivity

class RealAuthctivity: BaseActivity() {
    override fun initView() {
        // Nothing is loaded here, so the loading state is cleared straight away.
        loadService.showSuccess()
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<Button>(R.id.mBtnRealAuth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<ImproveSocialAccountsActivity>()
            }

        })
        // The observer is tied to this activity's lifecycle and ignores the posted value, so any
        // event finishes the screen.
        LiveDataBus.get().with("auth_succ").observe(this, Observer {
            this@RealAuthctivity.finish()
        })
    }

    override fun onBackPressed() {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_authctivity
    }

    override fun initData() {
    }
}
