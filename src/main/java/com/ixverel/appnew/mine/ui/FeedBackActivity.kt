/*
 * Collects a feedback text and a contact value and submits them through FeedBackViewModel.
 * initEvent checks that both fields are non-empty before calling feedback. dataObserver then waits
 * on mFeedBackData, shows the reply message and closes the screen.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.widget.Toast

import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.mine.model.FeedBackViewModel

import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : LifecycleActivity<FeedBackViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun initData() {

    }

    override fun dataObserver() {
        //意见反馈
        mViewModel.mFeedBackData.observe(this, Observer {
            if (it != null) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    override fun initView() {
        super.initView()
        // Nothing has to load before input, so the success state is shown at once.
        showSuccess()
    }

    override fun initEvent() {

        mIvBack.setOnClickListener { finish() }
        mBtnSubmit.setOnClickListener {
            // Only emptiness is checked, so a text made only of spaces passes.
            val feedBack = mEtFeedBack.text.toString().length
            if (feedBack == 0) {
                Toast.makeText(this, "请输入意见或者建议", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val contactWay = mTvContact.text.toString().length
            if (contactWay == 0) {
                Toast.makeText(this, "请输入联系方式，方便工作人员跟您联系！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            //意见反馈
            mViewModel.feedback(mEtFeedBack.text.toString(), mTvContact.text.toString())
        }
    }

    override fun reLoad() {
        // reLoad only switches back to the success state.
        showSuccess()
    }

    override fun onBackPressed() {
        finish()
    }
}
