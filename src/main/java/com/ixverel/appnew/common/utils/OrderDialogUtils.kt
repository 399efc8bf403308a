/*
 * Shows two confirmation dialogs for orders, one before cancelling and one before confirming
 * receipt. Both use the same NormalDialog styling and take their enter and exit animations from
 * BaseApplication. The left button only dismisses the dialog. The right button stores the caller's
 * OrderDialogCallBack in the shared callback field, calls ok(), clears the field and then
 * dismisses. Neither dialog invokes cancel().
 */
package com.ixverel.appnew.common.utils

import android.content.Context
import android.graphics.Color
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.ixverel.appnew.application.BaseApplication

object OrderDialogUtils {

    interface OrderDialogCallBack {
        fun ok()
        fun cancel()
    }

    /**
     * Holds a caller's callback only while a confirm click is being handled and is null at all
     * other times.
     */
    var callback : OrderDialogCallBack? = null

    /**
     * 确认取消订单
     */
    fun OrderCancel(context: Context,param : OrderDialogCallBack){
        val dialog = NormalDialog(context)
        dialog.content("确认取消订单吗？")
           .style(1)
           .titleTextSize(23f)
           .title("温馨提示")
           .titleTextColor(Color.parseColor("#2a2a2a"))
           .btnText("我再想想...","确定取消")
           .showAnim(BaseApplication.mBasIn)
           .dismissAnim(BaseApplication.mBasOut)
           .show()
        // Listeners follow the order of the btnText labels, so the first one closes the dialog and
        // the second one confirms.
        dialog.setOnBtnClickL(
                OnBtnClickL { dialog.dismiss() },
                OnBtnClickL {
                    callback = param
                    callback?.ok()
                    callback = null
                    dialog.dismiss()
                })
    }

    /**
     * 确认收货
     */
    fun OrderReceiving(context: Context, param: OrderDialogCallBack){
        val dialog = NormalDialog(context)
        dialog.content("确认已经拿到商品，并确认无误？")
           .style(1)
           .titleTextSize(23f)
           .title("温馨提示")
           .titleTextColor(Color.parseColor("#2a2a2a"))
           .btnText("再等等...","确定收货")
           .showAnim(BaseApplication.mBasIn)
           .dismissAnim(BaseApplication.mBasOut)
           .show()
        dialog.setOnBtnClickL(
                OnBtnClickL { dialog.dismiss() },
                OnBtnClickL {
                    callback = param
                    callback?.ok()
                    callback = null
                    dialog.dismiss()
                })
    }

}
