/*
 * Turns the Alipay result message posted by PayInfoObserver into UI feedback, and ignores messages
 * with any other what. On status "9000" it closes the loading dialog and, depending on isBuyData,
 * either shows the social accounts (1), opens a private chat with the user (2) or reloads the
 * page; it then shows a success toast. On "8000" it shows a cancel toast, and on any other status
 * a failure toast.
 */
package com.ixverel.appnew.details

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.ixverel.appnew.alipay.PayResult
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.im.MessageNewActivity
import io.rong.imlib.model.Conversation
import org.jetbrains.anko.startActivity

internal class PersonalHandler(private val activity: PersonalActivity): Handler() {
	override fun handleMessage(msg: Message) {
		// msg.obj must be the String returned by payV2; any other type throws at the cast.
		if (msg.what == activity.SDK_PAY_FLAG) {
			
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			val payResult = PayResult(msg.obj as String)
			
			/**
			 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
			 */
			val resultStatus = payResult.resultStatus
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				LoadDialog.dismiss(activity)
				
				// For example, isBuyData 2 opens MessageNewActivity with the uid and with type
				// "private", which is the lowercased enum name.
				if (activity.isBuyData == 1) {
					activity.showSocialAccountsDialog(activity.Wechat, activity.QQ)
				} else if (activity.isBuyData == 2)
				{
					activity.startActivity<MessageNewActivity>("uid" to activity.userId, "type" to Conversation.ConversationType.PRIVATE.name.toLowerCase())

				} else
				{
					activity.reLoad()
				}
				
				val toast = Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT)
				toast.show()
				
			} else {
				// Every status other than 9000 and 8000, including null, falls to the failure
				// toast.
				if (TextUtils.equals(resultStatus, "8000")) {
					val toast = Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT)
					toast.show()
					
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					val toast = Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT)
					toast.show()
				}
			}
		}
	}
}
