/*
 * Lets the user pick a weight during registration and stores it in RegisterBean.weight before
 * moving on to WorkAndIncomeActivity. initData fills cardItem first and then builds the wheel
 * picker from it, so the list must be complete before initCustomOptionPicker runs. The picker's
 * select listener is the only place that updates the weight after the default is set. A "Success"
 * message on the "register" LiveDataBus channel closes this screen.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.graphics.Color
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utilsbean.CardBean
import kotlinx.android.synthetic.main.activity_weight.*
import org.jetbrains.anko.startActivity

/**
 * 选择体重
 */
class WeightActivity : BaseActivity() {

    /**
     * Built in initCustomOptionPicker and used by the continue button, so that method must run
     * before the button is clicked.
     */
    private lateinit var pvCustomOptions: OptionsPickerView<Any>

    /**
     * Holds 92 entries: index 0 is "保密" with cardNo 0, then 30kg to 120kg, where index n maps to n
     * + 29 kg (index 5 gives 34).
     */
    private var cardItem: ArrayList<CardBean> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_weight
    }

    override fun initView() {

    }

    override fun initData() {
        cardItem.add(CardBean(0, "保密"))
        for (i in 30..120) {
            cardItem.add(CardBean(i, "${i}kg"))
        }
        // Defaults the weight to 0 ("保密") in case no selection is ever reported.
        RegisterBean.weight = cardItem[0].cardNo

        initCustomOptionPicker()
    }

    override fun initEvent() {
        mBtnGoOn.setOnClickListener {
            // returnData makes the picker report its current selection to the select listener, so
            // the weight is stored before the next screen starts.
            pvCustomOptions.returnData()
            startActivity<WorkAndIncomeActivity>()
        }
        mIvBack.setOnClickListener {
            finish()
        }
        LiveDataBus.get()
            .with("register")
            .observe(this, Observer {
                if (it != null && it == "Success") {
                    finish()
                }
            })
    }

    /**
     * 条件选择器，自定义布局
     */
    private fun initCustomOptionPicker() {
        //条件选择器初始化，自定义布局
        pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            //获取当前选中体重
            RegisterBean.weight = cardItem[options1].cardNo
        }).setLayoutRes(R.layout.layout_address_picker) {
        }
            .setDividerColor(resources.getColor(R.color.text_666666))
            .setTextColorCenter(Color.WHITE) //设置选中项文字颜色
            .setTextColorOut(resources.getColor(R.color.text_888888)) //设置没有被选中项文字的颜色
            .setBgColor(Color.TRANSPARENT)
            .setDecorView(mFrameLayout)
            .setLineSpacingMultiplier(2f)
            .setOutSideColor(Color.TRANSPARENT) //设置外部遮罩颜色
            .setOutSideCancelable(false)
            .isDialog(false)
            .setContentTextSize(18) //设置滚轮文字大小
            .build()
        // Together with setOutSideCancelable(false) and the decor view, this keeps the picker
        // embedded and visible rather than dismissible.
        pvCustomOptions.setKeyBackCancelable(false)
        pvCustomOptions.setPicker(cardItem)//条件选择器初始化
        pvCustomOptions.show()
    }

    override fun onBackPressed() {
        finish()
    }

}
