/*
 * Runs a registration step that offers two choices. Tapping llMan stores "1" and tapping llWoman
 * stores "2" in the shared RegisterBean.sex, highlights that option and enables mBtnGoOn, which
 * opens NickNameActivity. It also watches the LiveDataBus "register" channel and finishes itself
 * when "Success" is posted, so it closes once a later step reports success.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.view.View

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.LiveDataBus

import kotlinx.android.synthetic.main.activity_sex.*

import org.jetbrains.anko.startActivity

class SexActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId() = R.layout.activity_sex
    override fun initView() {

    }

    override fun initData() {
    }

    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mBtnGoOn.setOnClickListener(this)
        llMan.setOnClickListener(this)
        llWoman.setOnClickListener(this)
        // The observer is bound to this activity's lifecycle, and it ignores null and every value
        // other than "Success".
        LiveDataBus.get().with("register").observe(this, Observer {
            it?.let {
                if (it == "Success") {
                    finish()
                }
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvBack -> finish()
            R.id.llMan -> {
                mIvSexMan.setImageResource(R.mipmap.icon_boy_selected)
                mIvSexWoMan.setImageResource(R.mipmap.icon_girl_normal)
                // Both branches set both labels to white, so only the icons and backgrounds mark
                // which option is chosen.
                mTvSexMan.setTextColor(resources.getColor(R.color.white))
                mTvSexWoMan.setTextColor(resources.getColor(R.color.white))
                llMan.setBackgroundResource(R.mipmap.ic_sex_bg2)
                llWoman.setBackgroundResource(R.mipmap.ic_sex_bg1)
                // The button is enabled on the first choice, and later taps only overwrite
                // RegisterBean.sex.
                mBtnGoOn.isEnabled = true
                RegisterBean.sex = "1"
            }
            R.id.llWoman -> {
                mIvSexMan.setImageResource(R.mipmap.icon_boy_normal)
                mIvSexWoMan.setImageResource(R.mipmap.icon_girl_selected)
                mTvSexMan.setTextColor(resources.getColor(R.color.white))
                mTvSexWoMan.setTextColor(resources.getColor(R.color.white))
                llMan.setBackgroundResource(R.mipmap.ic_sex_bg1)
                llWoman.setBackgroundResource(R.mipmap.ic_sex_bg2)
                mBtnGoOn.isEnabled = true
                RegisterBean.sex = "2"
            }
            R.id.mBtnGoOn -> {
                // Nothing here checks that a choice was made; the next screen gets whatever
                // RegisterBean.sex holds at that moment.
                startActivity<NickNameActivity>()
            }
        }
    }


    override fun onBackPressed() {
        finish()
    }

}
