/*
 * Shows the outcome of real-person verification based on the "status" intent extra. A value of "1"
 * gives the passed icon and texts. Any other value, including a missing extra, gives the failed
 * ones. The single button closes the screen in both cases, and so does back.
 */
package com.ixverel.appnew.mine.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity

class RealAuthResultActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        // The loading state is dismissed at once because all content comes from the intent and
        // nothing is fetched.
        loadService.showSuccess()
        if (intent.getStringExtra("status") == "1"){
            var mIvStatus = findViewById<ImageView>(R.id.mIvStatus)
            mIvStatus.setImageResource(R.mipmap.icon_finished)
            var mBtnFinish = findViewById<Button>(R.id.mBtnFinish)
            mBtnFinish.setText("完成")
            var mTvTips = findViewById<TextView>(R.id.mTvTips)
            // The passed state clears the tips line, which the failed state fills with the reason.
            mTvTips.setText("")
            var mTvTitle = findViewById<TextView>(R.id.mTvTitle)
            mTvTitle.setText("恭喜你通过了真人认证")
        }else{
            var mIvStatus = findViewById<ImageView>(R.id.mIvStatus)
            mIvStatus.setImageResource(R.mipmap.icon_nopass)
            var mBtnFinish = findViewById<Button>(R.id.mBtnFinish)
            mBtnFinish.setText("重新认证")
            var mTvTips = findViewById<TextView>(R.id.mTvTips)
            mTvTips.setText("你上传的照片与本人不符，你的认证没有通过")
            var mTvTitle = findViewById<TextView>(R.id.mTvTitle)
            mTvTitle.setText("真人认证未通过")
        }
    }

    override fun initEvent() {
        findViewById<Button>(R.id.mBtnFinish).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }

    override fun reLoad() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_auth_result
    }

    override fun initData() {
    }
}
