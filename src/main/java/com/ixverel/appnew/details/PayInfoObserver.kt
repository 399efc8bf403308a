/*
 * Reacts to a payment-info response by starting the payment flow chosen by the activity's iType.
 * With 1, it runs the Alipay PayTask on a background thread and posts the result to
 * activity.mHandler under SDK_PAY_FLAG. With 2, it builds a WeChat PayReq from the response and
 * sends it through activity.api. A null response, null data or any other iType does nothing.
 */
package com.ixverel.appnew.details

import android.app.Activity
import android.arch.lifecycle.Observer
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelpay.PayReq
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.rsp.PayInfoRsp

internal class PayInfoObserver(private val activity: PersonalActivity): Observer<BaseResponse<PayInfoRsp>> {
	override fun onChanged(t: BaseResponse<PayInfoRsp>?) {
		if (t != null) {
			val responseExtra = t.data
			if (responseExtra != null) {
				if (activity.iType == 1) {
					// The Alipay call runs on its own thread. The result string comes back as
					// msg.obj, so PersonalHandler can update the UI on the handler's thread.
					val payRunnable = Runnable {
						val alipay = PayTask(activity as Activity)
						val result = alipay.payV2(responseExtra.mypInfo,true)
						
						val msg = Message()
						msg.what = activity.SDK_PAY_FLAG
						msg.obj = result
						activity.mHandler.sendMessage(msg)
					}
					
					val payThread = Thread(payRunnable)
					payThread.start()
					
				} else if (activity.iType == 2) {
					// Each PayReq field is copied one-to-one from mhtpInfo. The result of this
					// request is not handled in this class.
					val req = PayReq()
					req.appId = responseExtra.mhtpInfo.appid
					req.partnerId = responseExtra.mhtpInfo.partnerid
					req.prepayId = responseExtra.mhtpInfo.prepayid
					req.nonceStr = responseExtra.mhtpInfo.noncestr
					req.timeStamp = responseExtra.mhtpInfo.timestamp
					req.sign = responseExtra.mhtpInfo.sign
					req.packageValue = responseExtra.mhtpInfo.`package`
					activity.api.sendReq(req as BaseReq)
				}
			}
		}
	}
}
