/*
 * Picker option pairing an id with the card text that the picker displays.
 */
package com.ixverel.appnew.common.utilsbean

/**
 * 身高、体重选择器的选项，选择器显示 pickerViewText
 */
class CardBean(var id: Int, var cardNo: String) {
    val pickerViewText: String
        get() = cardNo
}
