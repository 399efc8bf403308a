/*
 * Lets the user reset a password with a phone number, a verification code and a new password. The
 * three fields' text changes are combined so that the reset button is enabled only when the phone
 * has 11 characters, the code has 6 and the password has 6 to 16. The get-code button checks the
 * number with PatternUtils.isMobileNO, shows LoadDialog and asks the view model to send a code. A
 * non-null reply starts a 60-second TimeCount that locks the button and shows the seconds left. A
 * non-null reset reply shows a toast and closes the screen.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast

import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.PatternUtils
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.model.ResetPassWordViewModel

import io.reactivex.Observable
import io.reactivex.functions.Function3

import kotlinx.android.synthetic.main.activity_reset_pass_word.*

/**
 * @Description: 重置密码页面
 */
class ResetPassWordActivity : LifecycleActivity<ResetPassWordViewModel>(),View.OnClickListener {

    // Holds the running countdown so that a later send can cancel it and onDestroy can stop it; it
    // stays null until the first code reply.
    private var mTimeCount: TimeCount? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_pass_word
    }

    override fun initView() {
        super.initView()
        showSuccess()
    }

    override fun dataObserver() {
        mViewModel.mCodeData.observe(this,Observer<BaseResponse<EmptyRsp>>{
            it?.let {
                Toast.makeText(this,"发送成功",Toast.LENGTH_SHORT).show()
                // Cancelling first stops two timers from writing to the button at once when a
                // second send succeeds.
                mTimeCount?.cancel()
                mTimeCount = TimeCount(60000,1000)
                mTimeCount?.start()
            }
        })
        mViewModel.mResetPassWordData.observe(this,Observer<BaseResponse<EmptyRsp>>{
            it?.let {
                Toast.makeText(this,"修改成功",Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mBtnGetCode.setOnClickListener(this)

        mBtnReset.setOnClickListener(this)

        //校验输入合法性
        val phoneObservable = RxTextView.textChanges(mEtPhone)
        val codeObservable = RxTextView.textChanges(mEtCode)
        val passWordChanges = RxTextView.textChanges(mEtPassWord)
        // combineLatest emits only after each field has emitted once, and textChanges emits the
        // current text on subscribe, so the button state is set right away.
        Observable.combineLatest(phoneObservable,codeObservable,passWordChanges, Function3<CharSequence, CharSequence, CharSequence, Boolean> { charSequence, charSequence2, charSequence3 ->
            val phone = charSequence.length==11
            val code = charSequence2.length==6
            val passWord = charSequence3.length in 6..16
            phone && code && passWord
        }).subscribe { t ->
            mBtnReset.isEnabled = t
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.mIvBack-> finish()
            R.id.mBtnGetCode-> {
                if (!PatternUtils.isMobileNO(mEtPhone.text.toString())) {
                    Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show()
                    return
                }
                LoadDialog.show(this)
                mViewModel.sendCode(mEtPhone.text.toString())
            }
            R.id.mBtnReset-> {
                LoadDialog.show(this)
                // Sends the phone, code and password as typed; their lengths are already checked
                // by the enable rule, but the phone pattern is not checked again here.
                mViewModel.register(mEtPhone.text.toString(),mEtCode.text.toString(),mEtPassWord.text.toString())
            }
        }
    }


    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval)//参数依次为总时长,和计时的时间间隔

    {
        override fun onFinish() {                        //计时完毕时触发
            //获取验证码按钮
            mBtnGetCode?.let {
                it.text = "重新发送"
                it.isClickable = true
            }
        }

        override fun onTick(millisUntilFinished: Long) {  //计时过程显示
            mBtnGetCode?.let {
                //按钮不可点击
                it.isClickable = false
                // Division truncates to whole seconds: 59500 ms left shows as 59s.
                it.text = (millisUntilFinished / 1000).toString() + "s"
            }
        }
    }

    /**
     * 回退事件
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        mTimeCount?.cancel()
        super.onDestroy()
    }
}
