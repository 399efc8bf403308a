/*
 * Receives WeChat payment results, shows them to the user as toasts, posts them to the default
 * EventBus, then closes. onCreate builds the WeChat API object and hands it the launching intent,
 * and onNewIntent hands over later intents the same way. The API then calls onResp, which maps the
 * result code to a status string and finishes the activity in every branch.
 */
package com.ixverel.appnew.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.event.MyEvent
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constant.WX_PID)
        api.handleIntent(intent, this)
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent matched to the newest payment callback rather than the one
        // that started the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(p0: BaseReq?) {

    }

    override fun onResp(p0: BaseResp) {
        when (p0.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                val tip = getString(R.string.pay_cancel)
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
                // Subscribers get "-2" for a user cancel, "0" for success and "-1" for every other
                // code.
                EventBus.getDefault().post(MyEvent("wechat_pay", "-2"))
                finish()
            }
            BaseResp.ErrCode.ERR_OK -> {
                val toast = Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_SHORT)
                toast.show()
                EventBus.getDefault().post(MyEvent("wechat_pay", "0"))
                finish()
            }
            BaseResp.ErrCode.ERR_COMM -> {

                Toast.makeText(this, "支付验证错误： " + getString(R.string.pay_cancel),
                        Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(MyEvent("wechat_pay", "-1"))
                finish()
            }
            else -> {
                // Codes other than cancel, success and ERR_COMM end with no toast.
                EventBus.getDefault().post(MyEvent("wechat_pay", "-1"))
                finish()
            }
        }
    }
}
