/*
 * Drives course checkout: it loads the order summary and the enabled payment methods from the view
 * model, lets the user pick WeChat or Alipay, creates an order, fetches payment parameters for it
 * and hands them to the chosen SDK. Data moves through a chain of LiveData observers: the pay
 * button triggers order creation, its result triggers the pay-info request, and that result starts
 * payment. The field type carries the selected method across these steps, with 2 for WeChat and 1
 * for Alipay. Alipay results come back through mHandler and WeChat results through an EventBus
 * event; both success paths open PayResultActivity and close this screen.
 */
package com.ixverel.appnew.course

import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.modelpay.PayReq
import com.ixverel.appnew.R
import com.ixverel.appnew.alipay.PayResult
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadBgUrl
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.course.adapter.ConfirmOrderPayTypeAdapter
import com.ixverel.appnew.course.model.ConfirmOrderViewModel
import com.ixverel.appnew.event.MyEvent

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_confirm_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ConfirmOrderActivity : LifecycleActivity<ConfirmOrderViewModel>() {
    private lateinit var api: IWXAPI

    var mConfirmOrderPayTypeAdapter: ConfirmOrderPayTypeAdapter? = null

    private val SDK_PAY_FLAG = 1

    var CourseID = ""
    var CourseSingleID = ""

    var mImage = arrayListOf<Int>()
    var mStringList = ArrayList<String>()

    var type = 2

    /**
     * Built as a field during construction, so the no-argument Handler binds to the thread that
     * creates the activity, which lets the Alipay worker thread hand its result back for UI work.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as String)

                    val resultStatus = payResult.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    when {
                        // Only 9000 closes the screen; 8000 and every other status just show a
                        // toast and leave the activity open so the user can try again.
                        TextUtils.equals(resultStatus, "9000") -> {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            LoadDialog.dismiss(this@ConfirmOrderActivity)
                            startActivity<PayResultActivity>()
                            Toast.makeText(this@ConfirmOrderActivity, "支付成功", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                        TextUtils.equals(resultStatus, "8000") -> {
                            Toast.makeText(this@ConfirmOrderActivity, "取消支付", Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            Toast.makeText(this@ConfirmOrderActivity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        api = WXAPIFactory.createWXAPI(this, Constant.WX_PID)

        // Paired with the unregister in onDestroy; without this registration the wechat_pay event
        // never reaches onEventBusListener.
        EventBus.getDefault().register(this)

        // An empty CourseSingleID means the whole course is being bought, while a non-empty one
        // selects a single item, which changes both the request and how dataObserver fills the
        // header.
        CourseID = intent.getStringExtra("course_id")
        CourseSingleID = intent.getStringExtra("course_id_single")
    }

    override fun initData() {
        // Fresh lists replace the field defaults; the pay-config observer refills these same
        // instances before handing them to the adapter.
        mImage = arrayListOf()
        mStringList = arrayListOf()

        // reLoad repeats both requests unchanged.
        mViewModel.payConfig()
        mViewModel.getSureData(CourseID, CourseSingleID)
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }

        // Maps the tapped row back to a method by its label, so the position must match the order
        // in which mStringList was filled; any label other than WeChat's counts as Alipay.
        mListPayType.setOnItemClickListener { _, _, position, _ ->
            type = if (mStringList[position] == "微信") {
                2
            } else {
                1
            }
        }

        mBtnPay.setOnClickListener {
            // Only creates the order; payment starts later in the mcreateCourseOrderData observer.
            mViewModel.createCourseOrder(CourseID, CourseSingleID)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_order
    }

    override fun reLoad() {
        mViewModel.payConfig()
        mViewModel.getSureData(CourseID, CourseSingleID)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun dataObserver() {
        mViewModel.mSureData.observe(this, Observer {
            it?.data?.let {
                mTvTopTitle.text = it.sureData.order_description
                loadBgUrl(mRivImage, this, it.sureData.img_url)

                // For a single item, the price, item image and item title come from the item_*
                // fields and mTvTitle shows the course name; otherwise the course's own price,
                // image and name fill the item row and mTvTitle is left as it was.
                if (CourseSingleID.isNotEmpty()) {
                    mTvPrice.text = "¥" + it.sureData.item_price
                    mTvTitle.text = it.sureData.name
                    loadBgUrl(mRivItemImage, this, it.sureData.item_img_url)
                    mTvItemTitle.text = it.sureData.item_name
                } else {
                    mTvPrice.text = "¥" + it.sureData.price
                    loadBgUrl(mRivItemImage, this, it.sureData.img_url)
                    mTvItemTitle.text = it.sureData.name
                }
            }
        })

        mViewModel.mcreateCourseOrderData.observe(this, Observer {
            it?.data?.let {
                // type is read here and not when the button was pressed, so the request uses
                // whatever method is selected when this response arrives.
                mViewModel.getPayInfo(it.order_no, type)
            }
        })

        mViewModel.mPayInfoData.observe(this, Observer {
            it?.data?.let {
                // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread
                // and posts the result string to mHandler under SDK_PAY_FLAG.
                if (type == 1) {
                    val runnable = Runnable {
                        val alipay = PayTask(this)
                        val result = alipay.pay(it.mypInfo, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    //必须异步调用
                    val payThread = Thread(runnable)
                    payThread.start()
                } else if (type == 2) {
                    // The outcome is not returned here; it arrives later as the wechat_pay event.
                    val req = PayReq()
                    req.appId = it.mhtpInfo.appid
                    req.partnerId = it.mhtpInfo.partnerid
                    req.prepayId = it.mhtpInfo.prepayid
                    req.nonceStr = it.mhtpInfo.noncestr
                    req.timeStamp = it.mhtpInfo.timestamp
                    req.sign = it.mhtpInfo.sign
                    req.packageValue = it.mhtpInfo.`package`
                    api.sendReq(req)
                }
            }
        })

        mViewModel.mPayConfigData.observe(this, Observer {
            it?.data?.let {
                // These are app-wide Constant values, so other screens that read them see this
                // response too.
                Constant.WX_PID = it.mhtp_appid
                Constant.ALIPAYSHOW = it.myp_show_android == 1
                Constant.WXPAYSHOW = it.mhtp_show_android == 1
                Constant.pay_tips = it.notify_msg

                // Clears before refilling so a repeated response, for example after reLoad, does
                // not duplicate rows; WeChat is added before Alipay when both are enabled.
                mStringList.clear()
                mImage.clear()
                if (Constant.WXPAYSHOW) {
                    mImage.add(R.mipmap.icon_wechat)
                    mStringList.add("微信")
                }
                if (Constant.ALIPAYSHOW) {
                    mImage.add(R.mipmap.icon_pay)
                    mStringList.add("支付宝")
                }

                mConfirmOrderPayTypeAdapter = ConfirmOrderPayTypeAdapter(this@ConfirmOrderActivity, mImage, mStringList)
                mListPayType.adapter = mConfirmOrderPayTypeAdapter
                mListPayType.setItemChecked(0, true)

                // Keeps type in step with the pre-checked first row: with only Alipay enabled the
                // list is ["支付宝"] and type becomes 1, while with WeChat first or an empty list it
                // is 2.
                type = if (mStringList.isNotEmpty() && mStringList[0] != "微信") {
                    1
                } else {
                    2
                }
            }
        })
    }

    /**
     * Runs on the main thread because it dismisses a dialog and navigates; only the "wechat_pay"
     * tag is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusListener(event: MyEvent) {
        when (event.tag) {
            "wechat_pay" -> {
                LoadDialog.dismiss(this)
                // Only the value "0" leads to the result screen; any other value just dismisses
                // the dialog and leaves checkout open.
                if (event.event == "0") {
                    startActivity<PayResultActivity>()
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
