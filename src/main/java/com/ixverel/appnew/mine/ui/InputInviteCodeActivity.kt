/*
 * A screen where a user either enters an invite code or pays a verification fee instead. On start
 * it loads the fee and keeps its id and price. The no-code button loads the payment config into
 * Constant, then opens a pay dialog; the pay type chosen there triggers order creation. The order
 * result is handled by iType: Alipay runs PayTask on a worker thread and posts the result to
 * mHandler, while WeChat sends a PayReq through api and reports back as an EventBus MyEvent. An
 * accepted code or a successful payment sets iAuthentication to 1 and opens HomeActivity.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixverel.appnew.AppManager
import com.ixverel.appnew.R
import com.ixverel.appnew.alipay.PayResult
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.event.MyEvent
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.mine.model.InputInviteCodeViewModel
import com.ixverel.appnew.rxdialog.ManPayAuthDialog
import kotlinx.android.synthetic.main.activity_input_invite_code.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class InputInviteCodeActivity : LifecycleActivity<InputInviteCodeViewModel>() {
    /**
     * Fee item id from the fee response, sent with each order; it stays 0 until that response has
     * data.
     */
    var buyID = 0
    var mPrice = ""

    override fun initView() {
        super.initView()
        // Needed so onEventBusListener receives WeChat results; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this)
        // api is lateinit, so it must be assigned here before the pay observer can call sendReq.
        api = WXAPIFactory.createWXAPI(this, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_invite_code
    }

    override fun initData() {
        mViewModel.getManVerifyFee()
    }

    override fun initEvent() {

        mIvNoCode.setOnClickListener {
            mViewModel.payConfig()
        }
        mIvOK.setOnClickListener {
            // Blank input stops here with a toast and sends no request.
            if (mEtInviteCode.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mViewModel.setVerifyInviteCode(mEtInviteCode.text.toString())
        }

    }

    /**
     * Retries the same fee request that initData makes.
     */
    override fun reLoad() {
        mViewModel.getManVerifyFee()
    }

    private fun showManPayAuthDialog() {
        ManPayAuthDialog().newInstance(Constant.AUTH_FEE_TITLE,
                Constant.AUTH_FEE_TEXT,
                "$mPrice/永久",
                object : ManPayAuthDialog.YesNoCallback {
                    override fun onPay(view: View, type: Int) {
                        // iType is stored before the order request, because the pay observer reads
                        // it to choose between Alipay and WeChat.
                        iType = type
                        LoadDialog.show(this@InputInviteCodeActivity)
                        mViewModel.createBuyVipOrder(type, buyID)
                    }
                }).show(supportFragmentManager, "man_pay")
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun dataObserver() {
        // A null response or null data leaves buyID and mPrice unchanged.
        mViewModel.mManVerifyFeeData.observe(this, Observer {
            if (it != null) {
                it.data?.let { data ->
                    buyID = data.id
                    mPrice = data.price
                }
            }
        })
        mViewModel.mSetInviteCodeData.observe(this, Observer {
            if (it != null) {
                iAuthentication = 1
                // Only ManAuthActivity is closed here, while a paid success closes every activity.
                AppManager.getInstance().finishActivity(ManAuthActivity::class.java)
                startActivity<HomeActivity>()
                finish()
            }
        })

    mViewModel.mPayInfoData.observe(this, Observer {
        if (it != null && it.data != null) {

            // The payment data sets no pay type, so the dialog's last choice decides the branch;
            // any value other than 1 or 2 does nothing.
            if (iType == 1) {
                // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread
                // and hands its result string to mHandler, which runs on the main thread and can
                // show UI.
                val runnable = Runnable {
                    // 构造PayTask 对象
                    val alipay = PayTask(this)
                    // 调用支付接口，获取支付结果
                    val result = alipay.pay(it.data!!.mypInfo, true)

                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }
                val payThread = Thread(runnable)
                payThread.start()
            } else if (iType == 2) {
                val request = PayReq()
                request.appId = it.data!!.mhtpInfo.appid
                request.partnerId = it.data!!.mhtpInfo.partnerid
                request.prepayId = it.data!!.mhtpInfo.prepayid
                request.nonceStr = it.data!!.mhtpInfo.noncestr
                request.timeStamp = it.data!!.mhtpInfo.timestamp
                request.sign = it.data!!.mhtpInfo.sign
                // The package value is a fixed string, while the other fields are copied from the
                // server's mhtpInfo.
                request.packageValue = "Sign=WXPay"

                api.sendReq(request)

            }
        }
    })

        mViewModel.mPayConfigData.observe(this, Observer {
            if (it != null) {
                val data = it.data
                if (data != null) {
                    // These values are written to Constant before the dialog opens, so the dialog
                    // is built from this response.
                    Constant.WX_PID = data.mhtp_appid
                    Constant.ALIPAYSHOW = data.myp_show_android == 1
                    Constant.WXPAYSHOW = data.mhtp_show_android == 1

                    Constant.pay_tips = data.notify_msg
                    showManPayAuthDialog()
                }
            }
        })

}
    /**
     * Set to 1 or 2 by the dialog's onPay callback and read later by the pay observer.
     */
    internal var iType = 0
    /**
     * Message code that links the worker thread's message to its branch in mHandler.
     */
    private val SDK_PAY_FLAG = 1
    internal lateinit var api: IWXAPI
    /**
     * 支付处理
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG ->
                    // 处理支付宝支付结果
                    {
                        // PayResult parses the raw result string; only the status field is read.
                        val payResult = PayResult(msg.obj as String)
                        val resultStatus = payResult.getResultStatus()
                        // Only "9000" dismisses the loading dialog and counts as success; "8000"
                        // shows the cancel toast and any other status shows the failure toast,
                        // with the loading dialog left open.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            LoadDialog.dismiss(this@InputInviteCodeActivity)
                            Toast.makeText(this@InputInviteCodeActivity,
                                    "支付成功",
                                    Toast.LENGTH_SHORT)
                                    .show()
                            iAuthentication = 1
                            AppManager.getInstance().finishAllActivity()
                            startActivity<HomeActivity>()

                            finish()
                        } else {
                            // 非“9000”则视为未支付成功
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(this@InputInviteCodeActivity,
                                        "取消支付",
                                        Toast.LENGTH_SHORT)
                                        .show()
                            } else {
                                Toast.makeText(this@InputInviteCodeActivity,
                                        "支付失败",
                                        Toast.LENGTH_SHORT)
                                        .show()

                            }
                        }
                    }
                else -> {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusListener(event: MyEvent) {
        // Every wechat_pay event dismisses the loading dialog, but only the value "0" counts as
        // success; any other value leaves the user on this screen.
        if (event.tag == "wechat_pay") {
            /** 微信支付回调 */
            LoadDialog.dismiss(this@InputInviteCodeActivity)

            if (event.event == "0") {
                // 微信付款成功
                iAuthentication = 1
                AppManager.getInstance().finishAllActivity()
                startActivity<HomeActivity>()

                finish()

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
