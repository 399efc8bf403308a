/*
 * Collects the nickname step of registration. The continue button is enabled only while the field
 * has text; a tap stores the text in RegisterBean.nickname and opens BirthdayActivity. It also
 * listens on the LiveDataBus "register" channel and closes itself once "Success" is posted, so
 * this screen leaves the back stack when registration ends.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.LiveDataBus
import kotlinx.android.synthetic.main.activity_nick_name.*
import org.jetbrains.anko.startActivity

/*
* 起昵称
* */
class NickNameActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_nick_name

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initEvent() {
        mIvBack.setOnClickListener { finish() }
        RxTextView.afterTextChangeEvents(mEtNickName)
        // textChanges also emits the field's current text on subscribe, so the button starts
        // disabled while the field is empty.
        RxTextView.textChanges(mEtNickName).subscribe {
            mBtnGoOn.isEnabled = it.isNotEmpty()
        }
       mBtnGoOn.setOnClickListener {
            RegisterBean.nickname = mEtNickName.text.toString()
            startActivity<BirthdayActivity>()
        }

        LiveDataBus.get().with("register").observe(this, Observer {
            // Null is ignored, and any value other than "Success" leaves the screen open.
            if (it == null) return@Observer
            if (it == "Success") finish()
        })

    }

    override fun onBackPressed() {
        finish()
    }
}
