/*
 * Only supplies its layout to BaseActivity and adds no behaviour of its own.
 */
package com.ixverel.appnew.mine.ui

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity

/**
 * @Description: 填写生日和地点
 */
class SelectBirthdayAndPlaceActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_select_birthday_and_place
    }
}
