/*
 * Shows the user's coin wallet (balance, bound Alipay account and a paged list of records) and
 * drives the recharge and withdrawal flows. Every server answer comes back through view-model
 * LiveData observed in dataObserver. Recharge is a chain of steps: getCoinPackage opens the
 * package dialog, then payConfig, then the pay-method dialog, then createBuyVipOrder, whose answer
 * starts either Alipay or WeChat. The Alipay result comes back through mHandler, and the WeChat
 * result comes back as an EventBus event; a success on either path reloads the wallet. The fields
 * name, price, id and iType carry the user's choices between these asynchronous steps.
 */
package com.ixverel.appnew.mine.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixverel.appnew.R
import com.ixverel.appnew.alipay.PayResult
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.FullyLinearLayoutManager
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.event.MyEvent
import com.ixverel.appnew.mine.adapter.RechargeRecardAdapter
import com.ixverel.appnew.mine.model.MCoinViewModel
import com.ixverel.appnew.mine.rsp.CoinBean
import com.ixverel.appnew.mine.rsp.CoinListBean
import com.ixverel.appnew.rxdialog.PayDialog
import com.ixverel.appnew.rxdialog.RechargComboDialog
import com.ixverel.appnew.rxdialog.SetAlipayAccountDialog
import kotlinx.android.synthetic.main.activity_mcoin.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MCoinActivity : LifecycleActivity<MCoinViewModel>(), View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{


    /**
     * Created on first use with no data; it is the only list shown, and initData attaches it
     * before the first request.
     */
    private val mRechargeRecordAdapter: RechargeRecardAdapter by lazy {
        RechargeRecardAdapter(R.layout.item_recharge_recard, null)
    }
    /**
     * Created in initView; the WeChat branch of the pay info observer relies on it already
     * existing.
     */
    private lateinit var api: IWXAPI
    /**
     * Payment type taken from the pay dialog: 1 starts Alipay and 2 starts WeChat, while any other
     * value makes the pay info observer do nothing.
     */
    var iType = 0
    /**
     * Package id chosen in the combo dialog, later passed through showPayAwayDialog to
     * createBuyVipOrder.
     */
    var id =0
    /**
     * Kept in step with the adapter's data; it is cleared and appended at the same points.
     */
    var mList = ArrayList<CoinListBean>()
    /**
     * Current record page: refresh resets it to 1 and load-more increments it before requesting,
     * and the wallet observer reads it to tell an empty first page apart.
     */
    var page = 1
    /**
     * An empty value means no Alipay account is bound, which sends the withdraw button to the
     * binding dialog.
     */
    var sAccount = ""
    var sName = ""
    var sCoin = ""
    /**
     * The what code that ties the Alipay thread's Message to the handler branch.
     */
    val SDK_PAY_FLAG = 1
    var name =""
    var price =""
    override fun initView() {
        super.initView()
        //注册
        EventBus.getDefault().register(this)
        // Reads Constant.WX_PID once here; later writes to it in the pay config observer do not
        // rebuild this object.
        api = WXAPIFactory.createWXAPI(this!!, Constant.WX_PID)
        // Paging is driven by the adapter's load-more listener, so the refresh layout only handles
        // pull-to-refresh.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvRecord.layoutManager = FullyLinearLayoutManager(this)
        // When iSex is 1 only recharge is offered; otherwise withdrawal and the Alipay binding row
        // are shown.
        if(iSex==1){
            mIvRecharge.visibility = View.VISIBLE
            mIvWithdraw.visibility = View.GONE
            mLlcBindingAlipay.visibility = View.GONE
        }else{

            mIvRecharge.visibility = View.GONE
            mIvWithdraw.visibility = View.VISIBLE
            mLlcBindingAlipay.visibility = View.VISIBLE
        }
    }

    override fun initData() {
        mRvRecord.adapter = mRechargeRecordAdapter
        refreshRvList()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mIvRecharge.setOnClickListener(this)
        mIvWithdraw.setOnClickListener(this)
        mLlcBindingAlipay.setOnClickListener(this)
        mRechargeRecordAdapter.setOnLoadMoreListener(this, mRvRecord)
        mSmartRefreshLayout.setOnRefreshListener(this)
    }

    override fun reLoad() {
        refreshRvList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mcoin
    }

    /**
     * Clears both lists and notifies before asking for page 1, so the observer's appends start
     * from empty and later load-more continues from page 2.
     */
    private fun refreshRvList() {
        mList.clear()
        mRechargeRecordAdapter.data.clear()
        mRechargeRecordAdapter.notifyDataSetChanged()
        page = 1
        getList(1)
    }

    /**
     * The parameter shadows the field; the caller must update the field page itself.
     */
    private fun getList(page: Int) {
        mViewModel.myWallet(page)
    }

    /**
     * Marking load-more complete lets the adapter request the next page when scrolled to the end.
     */
    private fun initRecyclerView(list: List<CoinListBean>) {
        mList.addAll(list)
        mRechargeRecordAdapter.addData(list)
        mRechargeRecordAdapter.loadMoreComplete()
    }

    override fun dataObserver() {
        // Every answer ends the refresh spinner, even a null one or one without data.
        mViewModel.mMyWalletData.observe(this, Observer {
            it?.let { it ->
                it.data?.let { data ->
                    sAccount = data.myp
                    sName = data.myp_realname
                    // Kept as a string because it is handed to the package dialog as the shown
                    // balance.
                    sCoin = data.coin.toString()
                    val iMyp=data.myp.length
                    if(iMyp>0){
                        mTvBindAlipay.text = sAccount
                    }else{
                        mTvBindAlipay.text="绑定支付宝账号"
                    }
                    mTvCoinCount.text = sCoin
                    if(data.myp.isEmpty()){
                        mTvBindAlipay.text = "绑定支付宝账号"
                    }else{
                        mTvBindAlipay.text = data.myp
                    }
                    // An empty list ends paging: an empty first page (page 1) also notifies so the
                    // cleared list redraws, while an empty page 3 only calls loadMoreEnd.
                    if (!data.list.isEmpty())
                        initRecyclerView(data.list)
                    else {
                        if (page == 1) {
                            mRechargeRecordAdapter.notifyDataSetChanged()
                        }
                        mRechargeRecordAdapter.loadMoreEnd()
                    }
                }
            }
                mSmartRefreshLayout.finishRefresh()

        })
        // sAccount was already set in the dialog callback, so the label shows the newly entered
        // account.
        mViewModel.mSetWithdrawalAccountData.observe(this, Observer {
            it?.let { it ->
                mTvBindAlipay.text = sAccount
                toast(it.message)

            }
        })
        // The package list opens the selection dialog along with the current balance.
        mViewModel.mCoinPackageData.observe(this, Observer {
            it?.let { it ->
                it.data?.let { data ->
                    showRechargComboDialog(data.list,sCoin)
                }
            }
        })

        mViewModel.mPayInfoData.observe(this, Observer {
            it?.let { it ->
                it.data?.let { data ->
                    if (iType == 1) {
                        // PayTask.pay blocks until the payment finishes, so its result string
                        // travels back to the main thread as a Message for mHandler.
                        val payRunnable = Runnable {
                            val alipay = PayTask(this)
                            val result = alipay.pay(data!!.mypInfo, true)
                            val msg = Message()
                            msg.what = SDK_PAY_FLAG
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        // 必须异步调用
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    } else if (iType == 2) {

                        // The result of this request arrives later as a "wechat_pay" event handled
                        // in onEventBusListener.
                        var request = PayReq()
                        request.appId = data.mhtpInfo.appid
                        request.partnerId = data.mhtpInfo.partnerid
                        request.prepayId = data.mhtpInfo.prepayid
                        request.nonceStr = data.mhtpInfo.noncestr
                        request.timeStamp = data.mhtpInfo.timestamp
                        request.sign = data.mhtpInfo.sign
                        request.packageValue = data.mhtpInfo.`package`
                        api.sendReq(request)
                    }
                }
            }
        })
        // Stores the app id, the show flags and the tip text in Constant, then opens the pay
        // dialog with the package chosen earlier.
        mViewModel.mPayConfigData.observe(this, Observer {
            it?.let { it ->
                it.data?.let { data ->
                    Constant.WX_PID = data.mhtp_appid
                    Constant.ALIPAYSHOW = data.myp_show_android==1
                    Constant.WXPAYSHOW = data.mhtp_show_android==1
                    Constant.pay_tips= data.notify_msg
                    showPayAwayDialog(name, price, id)

                }
            }
        })
    }

    /**
     * Any "wechat_pay" event closes the loading dialog, but the wallet reloads only when the event
     * value is "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusListener(event: MyEvent) {
        if (event.tag == "wechat_pay") {
            LoadDialog.dismiss(this)
            if (event.event == "0") {
                reLoad()
            }
        }
    }
    /**
     * Handles the Alipay result on the main thread: "9000" closes loading, reloads and confirms;
     * "8000" and any other status only show a toast.
     */
    @SuppressLint("HandlerLeak")
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val resultInfo = msg.obj as String
                    var payResult = PayResult(resultInfo)
                    var resultStatus = payResult.getResultStatus()
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LoadDialog.dismiss(this@MCoinActivity)
                        reLoad()
                        Toast.makeText(this@MCoinActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(this@MCoinActivity, "取消支付", Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(this@MCoinActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    /**
     * Pre-increments, so after page 1 this requests page 2.
     */
    override fun onLoadMoreRequested() {
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }
    //充值套餐选择
    private  fun showRechargComboDialog(list:ArrayList<CoinBean>,coin:String){
        // Stores the picked package's name, price and id, then fetches the pay config; the pay
        // dialog opens only when that config arrives.
        RechargComboDialog().newInstance(list,coin,object :RechargComboDialog.YesNoCallback{
            override fun onItemClick(view: View, postion: Int) {
                name = list.get(postion).name
                price = list.get(postion).price.toString()
                id=list.get(postion).id
                mViewModel.payConfig()
            }

        }).show(supportFragmentManager,"rechargeComBo")
    }
    //提交支付宝账号信息
    private fun showSetAlipayAccountDialog(){
        // Prefilled with the current account and name; confirming sends the update and stores the
        // values locally before the server answers.
        SetAlipayAccountDialog().newInstance(sAccount,sName,object :SetAlipayAccountDialog.YesNoCallback{
            override fun ok(view: View, sAccounts: String,sNames:String) {
                mViewModel.setWithdrawalAccount(sAccounts,sNames)
                sAccount=sAccounts
                sName=sNames
            }

        }).show(supportFragmentManager,"alipay")
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvBack -> {
                finish()
            }
            R.id.mIvRecharge -> {
                mViewModel.getCoinPackage()

            }
            R.id.mIvWithdraw ->{
                // Without a bound account, withdrawal first asks for binding instead of opening
                // WithdrawActivity.
                if(sAccount.length==0){
                    Toast.makeText(this, "请先绑定支付宝", Toast.LENGTH_SHORT).show()
                    showSetAlipayAccountDialog()
                }else{
                    startActivity<WithdrawActivity>()
                }

            }
            R.id.mLlcBindingAlipay -> {
                showSetAlipayAccountDialog()
            }
        }
    }
    //支付选择
    private fun showPayAwayDialog(name: String, money: String, id: Int) {
        // iType is set before ordering so the pay info observer picks the matching branch; the
        // loading dialog stays until a result closes it.
        PayDialog().newInstance(true, "支付项目：$name", "${money}元", object : PayDialog.YesNoCallback {
            override fun onPay(view: View, type: Int) {
                iType = type
                LoadDialog.show(this@MCoinActivity)
                mViewModel.createBuyVipOrder(type, id)
            }
        }).show(supportFragmentManager, "pay")
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);//反注册消息
    }

}
