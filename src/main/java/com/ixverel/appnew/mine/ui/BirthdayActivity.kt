/*
 * A registration step where the user picks a birthday on a date wheel embedded in mFrameLayout,
 * then continues to HeightActivity. The picked date is stored as a yyyy-MM-dd string in the shared
 * RegisterBean.birthday. The picker's select listener writes it each time returnData is called, so
 * initTimePicker must run before any returnData call. The screen also closes itself when the
 * "register" LiveDataBus channel reports Success.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.widget.Toast

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.LiveDataBus

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_birthday.*

import org.jetbrains.anko.startActivity

class BirthdayActivity:BaseActivity() {
    /**
     * Set only by initTimePicker; any use before initView runs throws for an uninitialised
     * lateinit.
     */
    private lateinit var pvTime:TimePickerView

    override fun initView() {
        initTimePicker()
        // Pushes the wheel's initial date, the end of the range, into RegisterBean.birthday right
        // away.
        pvTime.returnData()
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        selectedDate.set(1993,7,15)

        val startDate = Calendar.getInstance()
        // For a current year Y, the allowed range runs from January 1 of Y-100 to today's month
        // and day in Y-18.
        startDate.set(startDate.get(Calendar.YEAR)-100,0,1)

        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR)-18,endDate.get(Calendar.MONTH),endDate.get(Calendar.DATE))


        pvTime = TimePickerBuilder(this,OnTimeSelectListener { date, v ->
            RegisterBean.birthday=getTime(date)

        }).setLayoutRes(R.layout.time_picker,CustomListener {

        }).setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年","月","日","","","")
            .setDividerColor(resources.getColor(R.color.text_666666))
            .setTextColorCenter(Color.WHITE)//设置选中项的字体颜色
            .setTextColorOut(resources.getColor(R.color.text_888888))
            .setBgColor(Color.TRANSPARENT)
            .setContentTextSize(20)
            .setDate(endDate)
            .setLineSpacingMultiplier(2.0f)
            .setRangDate(startDate,endDate)//起始终止年月日设定
            .setDecorView(mFrameLayout)
            .setOutSideColor(Color.TRANSPARENT)
            .setOutSideCancelable(false)//是否能点击外面取消弹窗
            .build()

        // Together with setOutSideCancelable(false), this keeps the picker from being dismissed,
        // since the screen depends on it staying visible.
        pvTime.setKeyBackCancelable(false)
        pvTime.show(null,false)

    }


    override fun initData() {

    }

    override fun initEvent() {
        mIvBack.setOnClickListener { finish() }

        mBtnGoOn.setOnClickListener {
            // Reads the current wheel position first, so the check and the next step see the
            // latest choice.
            pvTime.returnData()
            if (RegisterBean.birthday.isEmpty()){
                Toast.makeText(this,"请滑动选择生日",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startActivity<HeightActivity>()
        }
        // Finishes this step once the registration flow reports "Success"; any other value is
        // ignored.
        LiveDataBus.get().with("register").observe(this, Observer {
            if (it!=null && it == "Success"){
                finish()
            }
        })

    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Month and day are zero-padded, so day 5 of month 3 in year Y becomes "Y-03-05".
     */
    private fun getTime(date:Date):String{
        var format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_birthday
    }


}
