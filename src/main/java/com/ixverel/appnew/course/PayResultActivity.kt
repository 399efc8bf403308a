/*
 * Shows the screen after a course payment succeeds and posts a "Course_pay_success" event on the
 * default EventBus. The back icon, the study button and the back key each just close the screen.
 */
package com.ixverel.appnew.course

import android.widget.Button
import android.widget.ImageView

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.event.MyEvent

import org.greenrobot.eventbus.EventBus

class PayResultActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        loadService.showSuccess()
    }

    override fun initData() {

    }

    override fun initEvent() {


        //发送事件
        EventBus.getDefault().post(MyEvent("Course_pay_success", ""))

        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.mBtnStudy).setOnClickListener {
            finish()
        }
    }

    override fun reLoad() {

    }


    /**
     * Calls finish() without calling super, so the back key behaves exactly like the two buttons.
     */
    override fun onBackPressed() {
        finish()
    }
}
