/*
 * Lets the user pick a height during registration from a wheel picker embedded in the page, and
 * writes it into the shared RegisterBean before opening the weight screen. initData builds the
 * 140–210 cm list, stores a 160 cm default and builds the picker. The continue button reads the
 * wheel back through the picker's selection listener. A "Success" value on LiveDataBus's
 * "register" channel closes this screen.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utilsbean.CardBean

import org.jetbrains.anko.startActivity

class HeightActivity : BaseActivity() {

    /**
     * One entry for each whole centimetre from 140 to 210 inclusive, 71 items in all; a wheel
     * position is an index into this list.
     */
    private var cardItem = arrayListOf<CardBean>()

    /**
     * Assigned in initCustomOptionPicker; the continue click reads it, so the picker must be built
     * before that click.
     */
    private lateinit var pvCustomOptions: OptionsPickerView<Any>

    override fun getLayoutId(): Int {
        return R.layout.activity_height
    }


    override fun initView() {

    }

    override fun initData() {
        for (i in 140..210) {
            cardItem.add(CardBean(i, "${i}cm"))
        }
        // Index 20 is 140 + 20 = 160, so the stored height matches the wheel's default position if
        // the user never scrolls.
        RegisterBean.height = cardItem[20].cardNo // 默认160cm

        initCustomOptionPicker()
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.mBtnGoOn).setOnClickListener {
            // Makes the picker report its current wheel position to the select listener, which
            // stores the height in RegisterBean before the weight screen opens.
            pvCustomOptions.returnData()

            Logger.e("================" + RegisterBean.height)

            startActivity<WeightActivity>()
        }
        // Any value other than "Success", null included, leaves this screen open.
        LiveDataBus.get().with("register").observe(this, Observer<Any> {
            if (it != null) {
                if (it == "Success") {
                finish()
                }
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }

    private fun initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // Only the first-level index is used, and it maps straight into cardItem; for example,
        // position 5 stores 145.
        pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->//条件选择器
            //返回的分别是三个级别的选中位置

            RegisterBean.height = cardItem[options1].cardNo

        })
            .setLayoutRes(R.layout.layout_address_picker, CustomListener { })
            .setDividerColor(resources.getColor(R.color.text_666666))
            .setTextColorCenter(Color.WHITE) //设置选中项文字颜色
            .setTextColorOut(resources.getColor(R.color.text_888888))
            .setBgColor(Color.TRANSPARENT)
            .setDecorView(findViewById<FrameLayout>(R.id.mFrameLayout))
            .setLineSpacingMultiplier(2f)
            .setOutSideColor(Color.TRANSPARENT)
            .setOutSideCancelable(false)
            .isDialog(false)
            .setContentTextSize(18)
            .build()


        // Back-key and outside-tap cancel are both off, so the wheel cannot be dismissed and is
        // still there when returnData runs.
        pvCustomOptions.setKeyBackCancelable(false)
        pvCustomOptions.setPicker(cardItem)//一级选择器
        pvCustomOptions.setSelectOptions(20)//160cm默认
        pvCustomOptions.show()
    }

}
