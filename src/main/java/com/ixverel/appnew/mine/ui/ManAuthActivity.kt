/*
 * Runs a paid authentication step: the fee is loaded at start, and tapping the join button fetches
 * the pay config, shows a pay dialog and creates an order in one of two flows. In the SDK flow,
 * the order reply in mPayInfoData goes to the Alipay SDK or to WeChat, whose results arrive
 * through mHandler or the EventBus "wechat_pay" event. In the web flow, payUrl is opened outside
 * the app, and each later onResume queries the order state. All three success paths set
 * iAuthentication to 1, start HomeActivity and finish.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.modelpay.PayReq
import com.ixverel.appnew.R
import com.ixverel.appnew.alipay.PayResult
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.event.MyEvent
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.mine.model.InputInviteCodeViewModel
import com.ixverel.appnew.mine.rsp.PayInfoRspNew
import com.ixverel.appnew.rxdialog.ManPayAuthDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ManAuthActivity : LifecycleActivity<InputInviteCodeViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_man_auth
    }

    var mPrice: String = ""
    /**
     * Fee item id taken from the fee response and sent with every order; it stays 0 if the button
     * is tapped before that response arrives.
     */
    var buyID = 0
    /**
     * Pay type picked in the dialog, with 1 for Alipay and 2 for WeChat; the mPayInfoData observer
     * ignores any other value.
     */
    var iType = 0
    lateinit var api: IWXAPI

    /**
     * Set only when a web-flow order returns a non-empty payUrl, and from then on it triggers an
     * order query on each resume.
     */
    private var payInfoRspNew: PayInfoRspNew? = null
    private var payConfigRsp: PayConfigRsp? = null

    override fun initView() {
        super.initView()
        loadService.showSuccess()
        // Registration lets onEventBusListener receive the WeChat result and is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        api = WXAPIFactory.createWXAPI(this, null)
    }

    override fun initData() {
        mViewModel.getManVerifyFee()
    }

    override fun initEvent() {
        findViewById<Button>(R.id.mBtnJoin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel.payConfig()
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }

    override fun dataObserver() {
        mViewModel.mManVerifyFeeData.observe(this, Observer {
            val manVerifyFeeRsp = it?.data
            manVerifyFeeRsp?.run {
                buyID = manVerifyFeeRsp.id
                mPrice = manVerifyFeeRsp.price
            }
        })

        mViewModel.mPayInfoData.observe(this, Observer {
            val payInfoRsp = it?.data
            payInfoRsp?.run {
                // iType was stored in onPay before the order was created, so this reply is routed
                // to the SDK the user chose.
                if (iType == 1) {
                    // Alipay's PayTask blocks, so it runs off the main thread and reports back via mHandler
                    Thread {
                        val alipay = PayTask(this@ManAuthActivity)
                        val result = alipay.pay(payInfoRsp.mypInfo, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }.start()
                } else if (iType == 2) {
                    val req = PayReq()
                    // mhtpInfo is read from the pay info response, since run makes it the
                    // receiver.
                    req.appId = mhtpInfo.appid
                    req.partnerId = mhtpInfo.partnerid
                    req.prepayId = mhtpInfo.prepayid
                    req.nonceStr = mhtpInfo.noncestr
                    req.timeStamp = mhtpInfo.timestamp
                    req.sign = mhtpInfo.sign
                    req.packageValue = "Sign=WXPay"
                    api.sendReq(req)
                }
            }
        })

        mViewModel.mPayConfigData.observe(this, Observer {
            val payConfigRspInfoRsp = it?.data
            payConfigRspInfoRsp?.let { payConfigRsp ->
                this.payConfigRsp = payConfigRsp
                // Copies the config into the shared Constant fields and the dialog's PAY_URL
                // before showManPayAuthDialog is called.
                Constant.WX_PID = payConfigRsp.mhtp_appid
                Constant.ALIPAYSHOW = payConfigRsp.myp_show_android == 1
                Constant.WXPAYSHOW = payConfigRsp.mhtp_show_android == 1
                Constant.pay_tips = payConfigRsp.notify_msg

                ManPayAuthDialog.PAY_URL = payConfigRsp.pay_notify_url
                showManPayAuthDialog()
            }
        })

        mViewModel.mPayInfoDataNew.observe(this, Observer {
            val payInfoRspNew = it?.data
            payInfoRspNew?.run {
                val link = payUrl
                // With an empty link nothing is stored, so a later resume does not start an order
                // query.
                if (TextUtils.isEmpty(link)) {
                    return@run
                }

                this@ManAuthActivity.payInfoRspNew = payInfoRspNew

                val intent = Intent()
                // A VIEW intent with the parsed URI hands the pay page to whichever app handles
                // that link.
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(link);
                startActivity(intent)
            }
        })

        mViewModel.mOrderMsgData.observe(this, Observer {
            val orderMsgRsp = it?.data
            orderMsgRsp?.let { rsp ->
                if (rsp.pay_status == 1) {
                    iAuthentication = 1
                    startActivity<HomeActivity>()
                    this@ManAuthActivity.finish()
                }
            }
        })
    }

    private fun showManPayAuthDialog() {
        // The price text is built from mPrice when the dialog opens, so a fee reply that has not
        // arrived yet leaves it at its default.
        ManPayAuthDialog().newInstance(
                Constant.AUTH_FEE_TITLE,
                Constant.AUTH_FEE_TEXT,
                "¥$mPrice/永久",
                object : ManPayAuthDialog.YesNoCallback {
                    override fun onPay(view: View?, payType: Int) {
                        iType = payType
                        LoadDialog.show(this@ManAuthActivity)

                        // For example, payType 2 gives "WEIXIN" and payType 1 gives "ALIPAY". The
                        // web flow takes this string, while createBuyVipOrder takes the int.
                        val type = if (payType == 2) "WEIXIN" else "ALIPAY"

                        // the config decides whether the new (web page) order flow is used per pay type
                        if (payConfigRsp?.alipay_type == 1 && payType == 1) {
                            mViewModel.createBuyVipOrderNew(type, buyID, "")
                            return
                        } else if (payConfigRsp?.weixin_type == 1 && payType == 2) {
                            mViewModel.createBuyVipOrderNew(type, buyID, "")
                            return
                        } else {
                            mViewModel.createBuyVipOrder(payType, buyID)
                        }

                    }
                }).show(supportFragmentManager, "man_pay")
    }

    /**
     * Main thread mode lets the dialog, the navigation and finish run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusListener(event: MyEvent) {
        if (event.tag == "wechat_pay") {
            LoadDialog.dismiss(this)
            // Only event "0" counts as success here; any other value just dismisses the loading
            // dialog.
            if ("0" == event.event) {
                iAuthentication = 1
                startActivity<HomeActivity>()
                finish()
            }
        }
    }

    val SDK_PAY_FLAG = 1
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity, so
     * handleMessage runs there even though PayTask posts from a worker thread.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                val payResult = PayResult(msg.obj as String)
                val resultStatus = payResult.resultStatus
                // Only status "9000" dismisses the loading dialog and leads home; "8000" and every
                // other status just show a toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    LoadDialog.dismiss(this@ManAuthActivity)
                    Toast.makeText(this@ManAuthActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    iAuthentication = 1
                    startActivity<HomeActivity>()
                    finish()

                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(this@ManAuthActivity, "取消支付", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@ManAuthActivity, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This runs on every resume, including the first one, where payInfoRspNew is still null and
     * nothing happens.
     */
    override fun onResume() {
        super.onResume()
        // returning from the external pay page: query the order state
        payInfoRspNew?.let { rsp ->
            LoadDialog.show(this)
            Thread {
                mViewModel.getOrderMsg(rsp.orderId)
            }.start()
        }
    }
}
