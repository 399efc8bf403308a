/*
 * Shows the user's VIP status and the VIP packages, and lets the user pick a package and pay for
 * it through the Alipay SDK, the WeChat SDK or a pay page opened in an outside app. reLoad fetches
 * the package data, and its observer fills the lists and preselects the first package. The open
 * button fetches the pay config, whose observer shows PayDialog. The dialog callback creates an
 * order on either the new or the old order path. On the old path the Alipay result returns through
 * mHandler and the WeChat result returns through an EventBus "wechat_pay" event. On the new path a
 * URL is opened, and onResume then queries the order status. The selection fields id_2, money and
 * contentStr, together with iType, payConfigRsp and payInfoRspNew, carry state between these
 * asynchronous steps.
 */
package com.ixverel.appnew.mine.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixverel.appnew.R
import com.ixverel.appnew.alipay.PayResult
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.FullyGridLayoutManager
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadPersonalUrl
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.event.MyEvent
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.mine.adapter.VipComboAdapter
import com.ixverel.appnew.mine.adapter.VipIntroduceAdapter
import com.ixverel.appnew.mine.model.VipCenterViewModel
import com.ixverel.appnew.mine.rsp.PayInfoRspNew
import com.ixverel.appnew.mine.rsp.VipComBoBean
import com.ixverel.appnew.rxdialog.PayDialog

import kotlinx.android.synthetic.main.activity_vip_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipCenterActivity :  LifecycleActivity<VipCenterViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_center
    }

    private val mVipIntroduceAdapter by lazy {
        VipIntroduceAdapter(R.layout.item_vip_introduce, null)
    }

    private val mVipComboAdapter by lazy {
        VipComboAdapter(R.layout.item_vip_combo, null)
    }

    /**
     * Backing list for the package adapter; it is created in initData and refilled from the
     * package observer.
     */
    private lateinit var mList: ArrayList<VipComBoBean>

    /**
     * Id of the selected package; 0 means none is selected, and the open button checks for that.
     */
    private var id_2 = 0
    /**
     * Price of the selected package, shown in the pay dialog as text such as "30.0元".
     */
    private var money = 0.00f
    /**
     * Pay dialog label for the selected package.
     */
    private var contentStr:String = ""
    /**
     * Passed unchanged to both order creation calls.
     */
    private var promoter_user_id: String = ""

    override fun initView() {
        super.initView()
        promoter_user_id = intent.getStringExtra("promoter_user_id")

        var name = intent.getStringExtra("name")
        mTvUserName.text = name
        //注册订阅者
        EventBus.getDefault().register(this)
        showSuccess()

        // The mPayInfoData observer uses this handle to send the WeChat PayReq.
        api = WXAPIFactory.createWXAPI(this, null)



        mRvIntroduce.layoutManager = FullyGridLayoutManager(this, 2)
        mRvVipPrice.layoutManager = FullyGridLayoutManager(this, 2)

    }

    override fun initData() {
        mList = ArrayList()
        mRvVipPrice.adapter = mVipComboAdapter
        mRvIntroduce.adapter = mVipIntroduceAdapter
        // First fetch of the VIP status and packages; the mVipComBoData observer renders the
        // result.
        reLoad()
    }

    override fun initEvent() {

        mIvBack.setOnClickListener {
                finish()
        }

        // Records the tapped package in the same way the package observer does for the first one.
        // The name "七天试用" is used as it is, while any other name gets "会员" appended.
        mVipComboAdapter.setOnItemClickListenter(object : VipComboAdapter.OnItemClickListenter{
            override fun OnItemClick(position: Int) {
                money = mVipComboAdapter.data.get(position).price
                id_2 = mVipComboAdapter.data.get(position).id
                if (mVipComboAdapter.data.get(position).name.equals("七天试用")) {
                    contentStr = "${mVipComboAdapter.data.get(position).name}"
                } else {
                    contentStr = "${mVipComboAdapter.data.get(position).name}会员"
                }
            }

        })

        // Nothing is ordered here; the pay config is fetched first, and its observer opens the
        // dialog.
        mBtnOpening.setOnClickListener {
            if (id_2 == 0) {
                Toast.makeText(this , "请选择vip套餐", Toast.LENGTH_SHORT).show()
            } else {
                mViewModel.payConfig()
            }
        }

    }

    override fun dataObserver() {
        // For a VIP, shows the end date and the renew label; otherwise the status text is hidden
        // and the not-VIP view is shown.
        mViewModel.mVipComBoData.observe(this, Observer {
            if (it != null) {
                it.data?.apply {
                    if (is_vip == 1) {
                        mTvIsVip.setText("${vip_end_date}到期")
                        mBtnOpening.setText("立即续费")
                        mTvsuperVip.visibility = View.VISIBLE
                        mTvNotVip.visibility = View.GONE
                    } else {
                        mTvIsVip.setText("您暂未开通会员")
                        mBtnOpening.setText("立即开通")
                        mTvsuperVip.visibility = View.GONE

                        mTvIsVip.visibility = View.GONE
                        mTvNotVip.visibility = View.VISIBLE

                    }

                        loadPersonalUrl(mRIvHeadPic, this@VipCenterActivity, avatar)

                    // Runs only for a non-empty list, so an empty response leaves both adapters
                    // unchanged. The first package is selected by default, so id_2 is non-zero
                    // right after loading.
                    if (list.isNotEmpty()) {
                        mList.clear()
                        mList.addAll(list)

                        mList.get(0).isSelected = true
                        money=mList.get(0).price
                        id_2 = mList.get(0).id

                        if (mList.get(0).name.equals("七天试用")) {
                            contentStr = "${mList.get(0).name}"
                        } else {
                            contentStr = "${mList.get(0).name}会员"
                        }

                        mVipComboAdapter.setNewData(mList)
                        mVipIntroduceAdapter.setNewData(vip_privilege)
                    }

                }
            }
        })

        // iType was set by the dialog choice just before the order was created, and it selects the
        // SDK here.
        mViewModel.mPayInfoData.observe(this, Observer {
            if (it != null) {
                it.data?.apply {
                   if (iType == 1){
                       // PayTask.pay blocks until the Alipay flow ends, so it runs off the main
                       // thread. Its result string goes to mHandler as a SDK_PAY_FLAG message.
                       Thread(Runnable {
                           val result = PayTask(this@VipCenterActivity)
                                   .pay(mypInfo, true)
                           val msg = Message()
                           msg.what = SDK_PAY_FLAG
                           msg.obj = result
                           mHandler.sendMessage(msg)
                       }).start()
                   }else if(iType == 2){
                       // All signing fields come from the server's mhtpInfo; the package value is
                       // a fixed string. The result comes back as a MyEvent, not here.
                       val req = PayReq()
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
            }
        })

        mViewModel.mPayConfigData.observe(this, Observer {
            if (it != null) {
                it.data?.apply {
                    // Stores the config that showPayAwayDialog reads to pick the order path. It
                    // also writes the global pay flags and PayDialog.PAY_URL before the dialog is
                    // created.
                    payConfigRsp = it.data
                    Constant.WX_PID = this.mhtp_appid
                    Constant.ALIPAYSHOW = myp_show_android == 1//是否展示支付宝支付
                    Constant.WXPAYSHOW = mhtp_show_android == 1//是否展示微信支付
                    Constant.pay_tips = notify_msg
                    PayDialog.PAY_URL = pay_notify_url

                    showPayAwayDialog(contentStr , money.toString() , id_2)

                }
            }
        })

        // Observes the new order path.
        mViewModel.mPayInfoDataNew.observe(this, Observer {
            if (it != null) {
                it.data?.apply {
                    var url = payUrl
                    if (!TextUtils.isEmpty(url)) {
                        // Storing the response is what makes onResume query this order after the
                        // user returns from the opened page.
                        payInfoRspNew = it.data
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        val content_url = Uri.parse(url)
                        intent.data = content_url
                        startActivity(intent)
                    }

                }
            }
        })

        // The loading dialog shown in onResume is dismissed whatever the result. Only pay_status 1
        // counts as paid, which triggers a reload, an "auth_succ" post on LiveDataBus and a
        // finish.
        mViewModel.mOrderMsgData.observe(this, Observer {
            LoadDialog.dismiss(this@VipCenterActivity)
            if (it != null) {
                it.data?.apply {
                    if (pay_status == 1) {
                        //更新状态
                        iIsVip = 1
                        reLoad()
                        LiveDataBus.get().with("auth_succ").value = ""
                        finish()
                    }

                }
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)  //ThreadMode 共四种  接收那些线程发过来的消息   最常用的是  MAIN 主线程
    fun onEventBusListener(event : MyEvent){
        val tag =event.tag
        if ( !tag.isNullOrBlank() ) {
            when (tag) {
                "wechat_pay" -> {
                    LoadDialog.dismiss(this)
                    var errCode = event.event
                    if (errCode == "0") {
                        //更新状态
                        iIsVip = 1
                        reLoad()
                        LiveDataBus.get().with("auth_succ").value = ""
                        finish()
                    }
                }


            }
        }
    }

    override fun onResume() {
        super.onResume()

        // 从外部支付页面返回后查询订单状态
        if (payInfoRspNew != null) {
            LoadDialog.show(this)
            // The order status query is started from a new thread; its result arrives through
            // mOrderMsgData.
            Thread(object : Runnable {
                override fun run() {
                    mViewModel.getOrderMsg(payInfoRspNew!!.orderId)
                }
            }).start()
        }


    }

     /**
      * Fetches the package and status data again; it is also called after each successful payment.
      */
     override fun reLoad() {
        mViewModel.getVipComBoData()
    }

    /**
     * Message what used to route Alipay results in mHandler.
     */
    private val SDK_PAY_FLAG = 1

    lateinit var api: IWXAPI
    /**
     * i is 1 for Alipay and 2 for WeChat. The new order path is used only when the config flag for
     * that channel is 1. For example, i=2 with weixin_type 1 calls createBuyVipOrderNew("WEIXIN",
     * ...), while weixin_type 0 or no config yet falls back to createBuyVipOrder(2, ...).
     */
    private fun showPayAwayDialog(content:String , money: String, id:Int) {
        PayDialog().newInstance(true, "支付项目:${content}" ,  "${money}元" ,
                object : PayDialog.YesNoCallback {
                    override fun onPay(view: View, i:Int) {
                        iType = i
                        LoadDialog.show(this@VipCenterActivity)
                        var aliOrWx= "ALIPAY"
                        if(i == 2){
                            aliOrWx = "WEIXIN"
                        }

                        if(payConfigRsp?.alipay_type == 1 && i ==1){
                            mViewModel.createBuyVipOrderNew(aliOrWx , id , promoter_user_id)
                        }else if(payConfigRsp?.weixin_type == 1 && i == 2){
                            mViewModel.createBuyVipOrderNew(aliOrWx , id , promoter_user_id)
                        }else{
                            mViewModel.createBuyVipOrder(i , id , promoter_user_id)
                        }



                    }
                }
        ).show(supportFragmentManager, "pay")
    }

    var iType = 0
    val mHandler = @SuppressLint("HandlerLeak")
    /**
     * The handler is created with the activity on the main thread, so its messages are handled
     * there and the UI can be touched.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as String)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LoadDialog.dismiss(this@VipCenterActivity)
                        iIsVip = 1
                        reLoad()
                        Toast.makeText(this@VipCenterActivity,
                                "支付成功",
                                Toast.LENGTH_SHORT).show()
                    } else {
                        LoadDialog.dismiss(this@VipCenterActivity)
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(this@VipCenterActivity,
                                    "取消支付",
                                    Toast.LENGTH_SHORT).show()
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(this@VipCenterActivity,
                                    "支付失败",
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Closes the screen directly without calling the superclass.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Null until the pay config arrives; while it is null both safe call checks in
     * showPayAwayDialog are false, so the old order path is taken.
     */
    private var payConfigRsp: PayConfigRsp? = null
    private var payInfoRspNew: PayInfoRspNew? = null

}
