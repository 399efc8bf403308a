/*
 * Collects optional QQ and WeChat accounts plus a visibility switch, and passes them to
 * UploadPicActivity once at least one account is filled in. Any event on LiveDataBus's "auth_succ"
 * channel closes the screen.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.support.v7.widget.SwitchCompat
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.utils.LiveDataBus

import org.jetbrains.anko.startActivity

class ImproveSocialAccountsActivity : BaseActivity() {

    /**
     * Passed on as a string, for example "1" when the switch is on.
     */
    private var status = 0 // 状态，0可展示 1隐藏

    override fun getLayoutId(): Int {
        return R.layout.activity_improve_social_accounts
    }

    override fun initView() {
        // Shows the content state straight away, since this screen loads nothing before display.
        loadService.showSuccess()
    }

    override fun initData() {
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.mBtnCommit).setOnClickListener {
            val mEtQQ = findViewById<EditText>(R.id.mEtQQ)
            val mEtWechat = findViewById<EditText>(R.id.mEtWechat)
            // If both fields are blank, only a toast shows; one filled field is enough to
            // continue.
            if (mEtQQ.text.toString().isEmpty() && mEtWechat.text.toString().isEmpty()) {
                val toast = Toast.makeText(this@ImproveSocialAccountsActivity, "至少选填一项", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // All three extras are strings, and an empty field is passed as an empty string.
                startActivity<UploadPicActivity>("qq" to "${mEtQQ.text}", "wx" to "${mEtWechat.text}", "status" to "$status")
            }
        }
        findViewById<SwitchCompat>(R.id.mSwitchCompatHide).setOnCheckedChangeListener { _, isChecked ->
            status = if (isChecked) 1 else 0
        }
        LiveDataBus.get().with("auth_succ").observe(this, Observer<Any> {
            // 认证成功，关闭
            finish()
        })
    }

    override fun onBackPressed() {
        finish()
    }
}
