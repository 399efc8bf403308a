/*
 * Shows another user's profile, renders it, and gates their contact accounts, private chat and
 * voice calls behind privacy checks, VIP status, face authentication and paid unlocks. initView
 * reads the "uid" extra and registers for EventBus events. initData then requests the profile, and
 * dataObserver reacts to each LiveData result from the view model. Click handlers set the shared
 * fields isBuyData, isSocialAccount and isWeChat before calling femalePrivacyAuth. The
 * privacy-response observer and both payment-result paths (the "wechat_pay" event and mHandler)
 * read those fields to decide what to open, so they must be set before each request. The blacklist
 * status is cached from RongIMClient on resume and after each add or remove, and it decides the
 * menu's state.
 */
package com.ixverel.appnew.details

import android.animation.Animator
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixverel.appnew.AppManager
import com.ixverel.appnew.R
import com.ixverel.appnew.alipay.PayResult
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.FullyGridLayoutManager
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.MediaPlayerUtils
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.details.adapter.PersonalPicAdapter
import com.ixverel.appnew.details.model.PersonalViewModel
import com.ixverel.appnew.details.rsp.PersonalRsp
import com.ixverel.appnew.dynamic.HerDynamicsActivity
import com.ixverel.appnew.event.MyEvent
import com.ixverel.appnew.home.rsp.Photo
import com.ixverel.appnew.im.MessageNewActivity
import com.ixverel.appnew.mine.ui.MCoinActivity
import com.ixverel.appnew.mine.ui.ManAuthActivity
import com.ixverel.appnew.mine.ui.VipCenterActivity
import com.ixverel.appnew.rxdialog.BuyCoinDialog
import com.ixverel.appnew.rxdialog.CallDetailsDialog
import com.ixverel.appnew.rxdialog.ChatLimitDialog
import com.ixverel.appnew.rxdialog.FreeChatEmptyWechatDialog
import com.ixverel.appnew.rxdialog.FreeChatLimitDialog
import com.ixverel.appnew.rxdialog.LookLimitTipsDialog
import com.ixverel.appnew.rxdialog.LookWechatDialog
import com.ixverel.appnew.rxdialog.ManFirstChatTipsDialog
import com.ixverel.appnew.rxdialog.MenuDialog
import com.ixverel.appnew.rxdialog.NoContactDialog
import com.ixverel.appnew.rxdialog.PayDialog
import com.ixverel.appnew.rxdialog.RxDialogScaleView
import com.ixverel.appnew.rxdialog.SocialAccountsDialog
import com.ixverel.appnew.rxdialog.VipLookLimitTipsDialog

import io.reactivex.disposables.CompositeDisposable
import io.rong.callkit.RongCallKit
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.BlacklistStatus
import io.rong.imlib.RongIMClient.ErrorCode
import io.rong.imlib.RongIMClient.OperationCallback
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_personal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Relies on userId being set in initView before initData issues the first profile request.
 */
class PersonalActivity : LifecycleActivity<PersonalViewModel>() {

    /**
     * Number of free views shown in the look-limit dialog as text; taken from show_user_auth_num
     * only when the profile reports show_user_auth == 2.
     */
    private var times = 0
    /**
     * Unlock price from the latest profile, passed as text to the look-limit, look-wechat and pay
     * dialogs; 0 until the first profile arrives.
     */
    private var showPrivateAuthPrice = 0f
    /**
     * Null until the first getBlacklistStatus success; while null the menu is opened as if the
     * user is not blacklisted.
     */
    private var mBlacklistStatus: BlacklistStatus? = null
    /**
     * True when setData decides the contact accounts must not be revealed (social_account_is_show
     * != 1); the privacy flows then show the no-contact or empty-wechat dialogs instead of the
     * accounts.
     */
    private var ishide = false
    /**
     * Voice clip URL from the profile's vocieObj; stays null when the profile has no voice object.
     */
    var videoUrl: String? = null
    /**
     * Copied from is_allow_voice; only the value 1 lets the voice button send a call request, and
     * any other value shows a toast.
     */
    private var isAllowYoice = 0
    /**
     * Payment type picked in the pay dialog, stored just before the order is created.
     */
    var iType: Int = 0//请求接口需要
    /**
     * Target user id from the "uid" extra; every request, chat launch and blacklist call uses it,
     * and the order call converts it with toInt, so it must be numeric there.
     */
    var userId: String = ""
    /**
     * Photos passed to ImageActivity; setData refills it from the same list as the adapter, so
     * indices from "fire_pic" events line up with it.
     */
    private var mListPic: ArrayList<Photo> = arrayListOf()
    /**
     * Filled by setData; both QQ and Wechat empty means there is no contact to reveal, which leads
     * to the no-contact or empty-wechat dialog.
     */
    var QQ: String = ""
    var Wechat: String = ""
    private var nickname = ""
    private var avatar = ""
    private var age: String = ""
    /**
     * Which flow sent the last femalePrivacyAuth request; it is sent to the server and read again
     * when the response arrives, so it must be set before the call.
     */
    private var isSocialAccount = 1 //2私聊  1微信、QQ
    /**
     * Each contact click sets 3, so the status-3 handler then goes to the empty check or the
     * accounts dialog rather than the single-account branches.
     */
    private var isWeChat = 1 //1微信  2QQ 3初始化状态
    /**
     * Matched against msg.what in mHandler.
     */
    val SDK_PAY_FLAG = 1
    /**
     * What a successful payment unlocks; both payment-result paths read it: 1 shows the accounts
     * dialog, 2 opens private chat, any other value reloads the profile.
     */
    var isBuyData = 3//1购买查看微信、qq  2购买聊天  3购买当前女生详情

    /**
     * 0未认证
     * 1已认证
     */
    private var theyAuth = 1

    /**
     * 女生相册列表
     */
    private val mPersonalPicAdapter by lazy(PersonalPicAdapterFactory)

    override fun getLayoutId(): Int {
        return R.layout.activity_personal
    }

    override fun initView() {
        super.initView()
        // Needed for onEventBusListener to get payment and photo events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        showSuccess()
        // Built with whatever Constant.WX_PID holds at this moment; later pay-config results
        // update the constant but not this instance.
        api = WXAPIFactory.createWXAPI(this, Constant.WX_PID)
        userId = intent.getStringExtra("uid")
        // Wires the play button before any profile arrives, so the performClick in the profile
        // observer reaches this listener.
        initPlayVideo()
    }

    override fun initData() {
        // Four photo columns.
        mRvPic.layoutManager = FullyGridLayoutManager(this, 4)
        mRvPic.adapter = mPersonalPicAdapter
        // The loading dialog covers the first profile request; reLoad does not show it again.
        LoadDialog.show(this)
        mViewModel.getPersonalData(userId)
        compositeDisposable = CompositeDisposable()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }

        // avatar is empty until the first profile arrives, so an early tap opens the viewer with
        // an empty URL.
        mRIvHeadPic.setOnClickListener {
            RxDialogScaleView(this).apply {
                setImageUrl(avatar)
            }.show()
        }
        mRlOtherDynamics.setOnClickListener {
            startActivity<HerDynamicsActivity>(Pair("uid", userId))
        }
        mIvVoiceChat.setOnClickListener {
            // isAllowYoice is refreshed on each profile load; before that it is 0, so taps only
            // show the toast.
            if (isAllowYoice == 1) {
                mViewModel.sendVoiceRequest(userId)
            } else {
                Toast.makeText(this@PersonalActivity, "她还没有开麦哦", Toast.LENGTH_SHORT).show()
            }
        }
        // Non-VIP users get the limit dialog (or the auth screen) and no request is sent. VIP
        // users set the contact flow: isBuyData 1 makes a later payment show the accounts, and
        // isSocialAccount 1 is sent to the server and read back by the response observer.
        mIvSocialAccount.setOnClickListener {
            if (iIsVip != 1){
                showVipLimitDialog()
                return@setOnClickListener
            }
            isWeChat = 3
            isBuyData = 1
            isSocialAccount = 1
            mViewModel.femalePrivacyAuth(userId, isSocialAccount)
        }
        // Unlike the contact clicks there is no VIP gate here; isBuyData 2 makes a successful
        // payment open private chat.
        mIvPrivateChat.setOnClickListener {
            isBuyData = 2
            isSocialAccount = 2
            mViewModel.femalePrivacyAuth(userId, isSocialAccount)
        }

        mIvMenu.setOnClickListener {
            // IN_BLACK_LIST is the only status that opens the menu in the "blacklisted" state;
            // null or any other status counts as not blacklisted.
            showMenuDialog(mBlacklistStatus == BlacklistStatus.IN_BLACK_LIST)
        }

        mPersonalPicAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<ImageActivity>(
                Pair("list", mListPic), Pair("position", "$position"), Pair("uid", userId)
            )
        }
        // Same VIP gate and flow state as the social-account icon.
        mRlWechat.setOnClickListener {
            if (iIsVip != 1){
                showVipLimitDialog()
                return@setOnClickListener
            }
            isWeChat = 3
            isBuyData = 1
            isSocialAccount = 1
            mViewModel.femalePrivacyAuth(userId, isSocialAccount)
        }
        // Same VIP gate and flow state as the social-account icon.
        mRlQQ.setOnClickListener {
            if (iIsVip != 1){
                showVipLimitDialog()
                return@setOnClickListener
            }
            isWeChat = 3
            isBuyData = 1
            isSocialAccount = 1
            mViewModel.femalePrivacyAuth(userId, isSocialAccount)
        }

        mLlcLike.setOnClickListener {
            // The new follow state arrives in the mFollowData observer, which updates the icon and
            // colour.
            mViewModel.follow(userId)
        }
    }

    override fun reLoad() {
        // Called by the "auth_succ" bus event and after a payment when isBuyData is neither 1 nor
        // 2; it does not reset the photo or pic containers itself, because setData does that.
        mViewModel.getPersonalData(userId)
    }

    override fun dataObserver() {
        // Null responses or a null data field are ignored, leaving the screen as it was.
        mViewModel.mPersonalData.observe(this, Observer {
            it?.data?.let { data ->
                mTvTitle.text = if (data.sex == 1) "他的相册" else "她的相册"
                // sex 1 gets the "his" wording and every other value the "her" wording.
                mTvDynamicsTxt.text = if (data.sex == 1) "他的动态" else "她的动态"
                mTvEmptyTips.text = if (data.sex == 1) "他还没有上传图片哦" else "她还没有上传图片哦"
                isAllowYoice = data.is_allow_voice
                // When the constant version equals the installed version name, the voice button is
                // hidden and the whole sex-specific icon, VIP and auth block below is skipped.
                if (Constant.ANDROID_VERSION == PackageUtils.getVersionName(this@PersonalActivity)) {
                    mIvVoiceChat.visibility = View.GONE
                } else {
                    // Male profiles show the VIP row only when is_vip is 1, and always hide the
                    // social-account and voice buttons.
                    if (data.sex == 1) {
                        mIvSex.setImageResource(R.mipmap.icon_boy)
                        // 设置vip
                        if (data.is_vip == 1) {
                            mTvAuthTips.text = "他已购买尊贵的会员"
                            mIvVip.setImageResource(R.mipmap.icon_vip)
                            mLlcAuth.visibility = View.VISIBLE
                        } else {
                            mLlcAuth.visibility = View.GONE
                        }
                        //隐藏男生无用控件
                        mIvSocialAccount.visibility = View.GONE
                        mIvVoiceChat.visibility = View.GONE
                    } else {
                        mIvSex.setImageResource(R.mipmap.icon_item_girl)
                        // Female profiles always show the auth row; only the icon and text change
                        // with face_authentication (1 means verified, any other value shows the
                        // risk text).
                        theyAuth = data.face_authentication
                        if (data.face_authentication == 1) {
                            mIvVip.setImageResource(R.mipmap.icon_reallywoman)
                            mLlcAuth.visibility = View.VISIBLE
                            mTvAuthTips.text = "她已通过面容识别认证真实性"
                        } else {
                            mLlcAuth.visibility = View.VISIBLE
                            mTvAuthTips.text = "她未人脸认证，可能存在风险"
                            mIvVip.setImageResource(R.mipmap.icon_safe)
                        }
                        // 设置qq 微信 语音通话显示与隐藏
                        mIvSocialAccount.visibility = View.VISIBLE
                        // Only hides the button; when voice is allowed its visibility stays as the
                        // layout or an earlier load left it.
                        if (isAllowYoice != 1) {
                            mIvVoiceChat.visibility = View.GONE
                        }
                    }
                }

                // Cached before the view-count gate so the dialogs have the name, price and age
                // even when setData is skipped in the -1 case.
                nickname = data.nickname
                avatar = data.avatar
                age = data.age
                showPrivateAuthPrice = data.show_private_auth_price

                // show_user_auth 1 renders at once. Value 2 is limited: left 0 shows the used-up
                // dialog and still renders; left -1 shows it with finish-on-close and never calls
                // setData, so the contacts and photos stay empty; any other left value shows the
                // remaining count, e.g. left 3 gives "您还能免费查看3位女士", and renders. Any other
                // show_user_auth value renders nothing.
                if (data.show_user_auth == 1){
                    //没有访问次数限制  直接展示出来数据
                    setData(data)
                }else if (data.show_user_auth == 2){//访问次数限制
                    if (data.show_user_auth_left == 0 || data.show_user_auth_left == -1){ //都显示次数用完了
                        //免费查看次数用完
                        times = data.show_user_auth_num
                        if (data.show_user_auth_left == -1){
                            showLookLimitTipsDialog(true, "您的查看次数已经用完", "noButton",true)//关闭弹框时页面退出
                        }else {
                            //正常用完
                            showLookLimitTipsDialog(true, "您的查看次数已经用完", "noButton",false)
                            setData(data)
                        }
                    }else {
                        times = data.show_user_auth_num
                        showLookLimitTipsDialog(true, "您还能免费查看${data.show_user_auth_left}位女士", "noButton",false)
                        setData(data)
                    }
                }
                // A profile with a voice object shows the player and clicks it at once, so
                // playback starts without a tap.
                data.vocieObj?.let { voice ->
                    videoUrl = voice.voice
                    // voice_second of 15 shows as 15".
                    mTvLength.text = "${voice.voice_second}\""
                    mLLcPlay.visibility = View.VISIBLE
                    mLLcPlay.performClick()
                }
            }
        })

        // Handles the privacy-auth result. Status 3 grants the contact or chat flow, 1 asks for
        // authentication, 4 and 7 offer a paid unlock, 5 is the daily limit for VIP users, and 6
        // is the regular-user chat limit. A null response or any other status does nothing.
        mViewModel.mFemalePrivacyAuthData.observe(this, Observer {
            when (it?.data?.showPrivateAuthStatus) {
                3 -> when (isSocialAccount) {
                    1 -> {
                        // Hidden accounts always end in the no-contact dialog, even when QQ or
                        // Wechat hold values.
                        if (!ishide) {
                            when {
                                isWeChat == 1 -> {
                                    mTvWechat.text = Wechat
                                    mTvQQTips.visibility = View.GONE
                                    mTvWechat.setTextIsSelectable(true)
                                }
                                isWeChat == 2 -> {
                                    mTvQQ.text = QQ
                                    mTvWechatTips.visibility = View.GONE
                                    mTvQQ.setTextIsSelectable(true)
                                }
                                // With isWeChat at 3, both accounts empty gives the no-contact
                                // dialog; otherwise both rows are filled and the accounts dialog
                                // opens.
                                Wechat.isEmpty() && QQ.isEmpty() -> {
                                    showNoContactDialog()
                                }
                                else -> {
                                    mTvQQ.text = QQ
                                    mTvWechat.text = Wechat
                                    showSocialAccountsDialog(Wechat, QQ)
                                }
                            }
                        }else{
                            showNoContactDialog()
                        }
                    }
                    else -> {
                        // VIP users go straight to chat. Other users see the limit dialog with
                        // left_num only when is_left is 1, and otherwise open chat.
                        if (iIsVip == 1) {
                            startActivity<MessageNewActivity>(
                                Pair("uid", userId),
                                Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase())
                            )
                        } else {
                            if (it?.data!!.is_left == 1) {//跳私聊 聊天限制弹框
                                showFreeChatLimitDialog(it?.data!!.left_num.toString())
                            } else {
                                startActivity<MessageNewActivity>(
                                    Pair("uid", userId),
                                    Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase())
                                )
                            }
                        }
                    }
                }
                1 -> {
                    // Passes a freshly inflated, unattached copy of this screen's layout as the
                    // view argument.
                    initAuthenticationPopWindow(LayoutInflater.from(this).inflate(R.layout.activity_personal, null))
                }
                4 -> {//查看微信  或   私聊
                    // In the contact flow, hidden or missing accounts offer chat instead of a
                    // purchase; the chat flow always offers the paid unlock.
                    if (isSocialAccount == 1){
                        if (ishide || (Wechat.isEmpty() && QQ.isEmpty())){
                            showFreeChatEmptyWechatDialog()
                        }else{
                            showLookWechatDialog("解锁${nickname}的全部资料")
                        }
                    }else{
                        showLookWechatDialog("您的免费私聊次数已用完，是否继续与她私聊，同时会解锁她的全部资料")
                    }
                }
                5 -> {
                    //vip用户次数用完  免费解锁 或 免费聊天
                    if (isSocialAccount == 1){
                        showVipLookLimitTipsDialog("你今天的免费解锁资料的机会已用完，是否继续解锁她的全部资料")
                    }else{
                        showVipLookLimitTipsDialog("你今天的免费私聊机会已用完，是否继续解锁她的全部资料")
                    }
                }
                6 -> {//会员特殊逻辑
                    //男生聊天超限弹框
                    if (isSocialAccount == 1){
                        showManFirstChatTipsDialog("避免广告骚扰，普通用户最多与${it?.data!!.user_new_member_auth_limit}人聊天，升级会员即可畅聊", "继续查看")
                    }else{
                        showManFirstChatTipsDialog("避免广告骚扰，普通用户最多与${it?.data!!.user_new_member_auth_limit}人聊天，升级会员即可畅聊", "继续聊天")
                    }
                }
                // Paid unlock: the contact flow shows the purchase dialog unless accounts are
                // hidden or empty, while the chat flow opens chat directly.
                7 -> {
                    //付费解锁
                    if (isSocialAccount == 1){
                        if (ishide || (Wechat.isEmpty() && QQ.isEmpty())){
                            showFreeChatEmptyWechatDialog()
                        }else{
                            showLookWechatDialog("解锁${nickname}的全部资料和私聊她")
                        }
                    }else{
                        startActivity<MessageNewActivity>(
                            Pair("uid", userId),
                            Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase())
                        )
                    }
                }
            }
        })

        mViewModel.mFollowData.observe(this, Observer {
            // follow 1 selects the icon and gold text; any other value resets both.
            it?.data?.let { follow ->
                if (follow.follow == 1) {
                    mIvLike.setImageResource(R.mipmap.icon_like_selected)
                    mTvLike.setTextColor(resources.getColor(R.color.text_EEC67F))
                } else {
                    mIvLike.setImageResource(R.mipmap.icon_like_normal)
                    mTvLike.setTextColor(resources.getColor(R.color.text_888888))
                }
            }
        })

        mViewModel.mSendVoiceRequestData.observe(this, Observer {
            // allowStatus 1 opens the call dialog with price and coin balance as text, -2 offers
            // buying coins, -1 asks for authentication, and any other value is ignored.
            if (it?.data != null) {
                //允许
                if (it.data!!.allowStatus == 1) {
                    showCallDetailsDialog("${it.data!!.price}", "${it.data!!.coin}")
                } else if (it.data!!.allowStatus == -2) {//金币不足
                    showBuyCoinDialog()
                } else if (it.data!!.allowStatus == -1) {//未认证
                    initAuthenticationPopWindow(LayoutInflater.from(this).inflate(R.layout.activity_personal, null))
                }
            }
        })

        mViewModel.mRemoveBlackListData.observe(this, Observer {
            // Any non-null server result starts the IM-side blacklist change, which then refreshes
            // the cached status.
            it?.let {
                removeFromBlacklist()
            }
        })

        mViewModel.mAddBlackListData.observe(this, Observer {
            it?.let {
                addToBlackList()
            }
        })

        // After a successful authentication elsewhere, the profile is fetched again so the gates
        // are re-evaluated.
        LiveDataBus.get().with("auth_succ").observe(this, Observer<Any> {
            reLoad()
        })

        //其它支付方式回调
        mViewModel.mPayInfoData.observe(this, Observer {
            // Closes the loading dialog shown by the pay dialog's onPay before the result is
            // handed on.
            LoadDialog.dismiss(this)
            PayInfoObserver(this).onChanged(it)
        })

        mViewModel.mPayConfigData.observe(this, Observer {
            // Overwrites the global pay constants with the server config before opening the pay
            // dialog; every payConfig call from the dialogs ends here.
            it?.data?.let { config ->
                Constant.WX_PID = config.mhtp_appid
                Constant.ALIPAYSHOW = config.myp_show_android == 1
                Constant.WXPAYSHOW = config.mhtp_show_android == 1
                Constant.pay_tips = config.notify_msg
                showPayAwayDialog()
            }
        })

    }

    /**
     * 接收支付结果和图片状态的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusListener(event: MyEvent) {
        // The loading dialog closes for every payment event, but only event "0" goes on to the
        // unlock; isBuyData picks the same branches as mHandler.
        if (event.tag == "wechat_pay") {
            LoadDialog.dismiss(this)
            if (event.event == "0") {
                when (isBuyData) {
                    1 -> {
                        showSocialAccountsDialog(Wechat, QQ)
                    }
                    2 -> {
                        startActivity<MessageNewActivity>(
                            Pair("uid", userId),
                            Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase())
                        )
                    }
                    else -> {
                        reLoad()
                    }
                }
            }
        }else if (event.tag == "fire_pic"){
            // event.event must hold an Int here, or the cast throws. The bound is checked against
            // the adapter size; the photo is marked type 3 in mListPic and its row redrawn.
            val position = event.event as Int
            if (position < mPersonalPicAdapter.data.size){
                mListPic[position].type = 3
                mPersonalPicAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * 设置数据
     */
    private fun setData(data: PersonalRsp) {
        // Updates the IM user cache so chat screens show this profile's current name and avatar.
        RongIM.getInstance().refreshUserInfoCache(UserInfo(userId, data.nickname, Uri.parse(data.avatar)))
        // Cleared first so a reload does not append a second set of dynamic pictures.
        mLlcDynamicsPic.removeAllViews()
        initPraises(data.community)
        mRIvHeadPic.loadUrl(this, data.avatar)
        ivHover.loadUrl(this, data.avatar)
        mTvNickName.text = data.nickname//设置昵称
        mTvWish.text = data.expect_people//期望
        mTvCity.text = data.save_city//家乡、我的所在地
        mTvCityTop.text = data.gaode_location//所在位置
        mTvAge.text = data.startSign//星座
        mTvAge1.text = "${data.age}岁"//年龄
        mTvJob.text = data.career//职业
        mTvLoginTime.text = data.active_at//登录时间
        mTvHeight.text = data.height//身高
        mTvWeight.text = data.weight//体重
        // Cached for the privacy flows, which show them once access is granted.
        QQ = data.social_account_qq
        Wechat = data.social_account_wx
        mTvCNPIncome.text = data.income//王牌收入
        mTvIntroduce.text =
            if (data.introduction.isNotEmpty()) data.introduction else "这人很懒，什么都没留下"
        if (data.follow == 1) {
            mIvLike.setImageResource(R.mipmap.icon_like_selected)
        } else {
            mIvLike.setImageResource(R.mipmap.icon_like_normal)
        }
        // Male profiles hide both contact rows and show income. For other profiles each row shows
        // only when its account is non-empty; when both are empty the Wechat row still shows and
        // social_account_is_show is forced to 0, so the rows read "exchange" and ishide becomes
        // true.
        if (data.sex == 1) {
            mRlWechat.visibility = View.GONE
            mRlQQ.visibility = View.GONE
            mRlCNPIncome.visibility = View.VISIBLE
        } else {
            mRlCNPIncome.visibility = View.GONE
            //QQ、微信没值时隐藏，有值时展示，
            //当同时没有值时 微信展示并且隐藏查看微信
            if (data.social_account_qq.isEmpty()) {
                mRlQQ.visibility = View.GONE
            } else {
                mRlQQ.visibility = View.VISIBLE
            }

            if (data.social_account_wx.isEmpty()) {
                mRlWechat.visibility = View.GONE
            } else {
                mRlWechat.visibility = View.VISIBLE
            }

            if (data.social_account_qq.isEmpty() && data.social_account_wx.isEmpty()) {
                mRlWechat.visibility = View.VISIBLE
                data.social_account_is_show = 0//隐藏查看微信
            }
        }
        // Only 1 reveals the "filled, tap to view" text; any other value hides the accounts and
        // sets the exchange labels.
        if (data.social_account_is_show == 1) {
            mTvQQ.text = "已填写,点击查看"
            mTvWechat.text = "已填写,点击查看"
            ishide = false
        } else {
            ishide = true
            mTvQQ.text = "交换QQ"
            mTvWechat.text = "交换微信"
            mTvWechatTips.text = "查看微信"
            mTvQQTips.text = "查看QQ"
        }
        // mListPic and the adapter are refilled from the same photos so positions match for
        // ImageActivity and "fire_pic" events.
        mListPic.clear()
        mListPic.addAll(data.photos)
        mPersonalPicAdapter.data.clear()
        mPersonalPicAdapter.setNewData(data.photos)
        // An empty photo list shows the empty-state layout instead of the grid.
        if (data.photos.isEmpty()) {
            layout_personal_empty.visibility = View.VISIBLE
        } else {
            layout_personal_empty.visibility = View.GONE
        }
        // The like text colour follows the same follow flag as the icon.
        if (data.follow == 1){
            mIvLike.setImageResource(R.mipmap.icon_like_selected)
            mTvLike.setTextColor(resources.getColor(R.color.text_EEC67F))

        }else{
            mIvLike.setImageResource(R.mipmap.icon_like_normal)
            mTvLike.setTextColor(resources.getColor(R.color.text_888888))
        }
    }

    /**
     * 设置动态图片
     */
    private fun initPraises(urls: ArrayList<String>) {
        // Inflates one RoundImageView per URL with attachToRoot false, so it takes the container's
        // layout params; the cast requires the item layout's root to be a RoundImageView. An empty
        // list adds nothing.
        val inflater = LayoutInflater.from(this)
        urls.forEach {
            val pic =
                inflater.inflate(
                    R.layout.item_person_detail_dynamics_pic,
                    mLlcDynamicsPic, false
                ) as RoundImageView
            pic.loadUrl(this, it)
            mLlcDynamicsPic.addView(pic)
        }
    }

    /**
     * 初始化播放音频
     */
    private fun initPlayVideo() {
        mLLcPlay.setOnClickListener(PlayVideoClickListener(this))
    }

    /**
     * 更多菜单弹框
     */
    private fun showMenuDialog(isInBlackList: Boolean) {
        // The current blacklist flag decides the menu's state; the menu's actions go to
        // MenuActionCallback.
        MenuDialog().newInstance("personal", isInBlackList, true, MenuActionCallback(this, isInBlackList))
            .show(supportFragmentManager, "menu")
    }

    /**
     * 男生 查看微信或私聊弹窗
     */
    private fun showFreeChatEmptyWechatDialog() {
        // "Chat" switches to the chat flow and asks again, so a payment that follows opens chat.
        FreeChatEmptyWechatDialog().newInstance(
            object : FreeChatEmptyWechatDialog.YesNoCallback {
                override fun onChat(view: View) {
                    isBuyData = 2
                    isSocialAccount = 2
                    mViewModel.femalePrivacyAuth(userId, isSocialAccount)
                }
            }
        ).show(supportFragmentManager, "freeChatEmptyWechatDialog")
    }

    /**
     * 限定次数弹框
     * isLook  true  完善资料
     * isLook  false 解锁微信qq
     */
    private fun showLookLimitTipsDialog(isLook: Boolean, title: String, type: String, finishOnClose: Boolean) {
        // times and the price are passed as text. Buying needs iAuthentication 1 and sets
        // isBuyData 3, so a successful payment reloads the profile; payConfig leads to the pay
        // dialog through the pay-config observer.
        LookLimitTipsDialog().newInstance(
            isLook, title, type, times.toString(), showPrivateAuthPrice.toString(),
            object : LookLimitTipsDialog.YesNoCallback {

                override fun onBUY(view: View) {//弹框  去付费button
                    if (iAuthentication == 1) {
                        isBuyData = 3
                        mViewModel.payConfig()
                    } else {
                        initAuthenticationPopWindow(LayoutInflater.from(this@PersonalActivity).inflate(R.layout.activity_personal, null))
                    }
                }

                override fun onVIP(view: View) {
                    if (iAuthentication == 1) {
                        startActivity<VipCenterActivity>(
                                Pair("promoter_user_id", ""))
                    } else {
                        initAuthenticationPopWindow(LayoutInflater.from(this@PersonalActivity).inflate(R.layout.activity_personal, null))
                    }
                }

                override fun onClose() {
                    // Only the -1 "no views left" case closes the screen with the dialog.
                    if (finishOnClose) {
                        AppManager.getInstance().finishActivity(this@PersonalActivity)
                    }
                }
            }).show(supportFragmentManager, "looklimit")
    }

    /**
     * 查看微信  QQ 弹框  获取最终支付额度
     */
    private fun showLookWechatDialog(string: String) {
        // Does not change isBuyData, so the payment result uses the value set by the click that
        // led here: 1 for contacts, 2 for chat.
        LookWechatDialog().newInstance(string, showPrivateAuthPrice.toString(), object : LookWechatDialog.YesNoCallback {
            override fun onBecomeVip(view: View) {
                if (iAuthentication == 1) {
                    startActivity<VipCenterActivity>(
                            Pair("promoter_user_id", ""))
                } else {
                    initAuthenticationPopWindow(LayoutInflater.from(this@PersonalActivity).inflate(R.layout.activity_personal, null))
                }
            }

            override fun onBuy(view: View) {
                if (iAuthentication == 1) {
                    mViewModel.payConfig()
                } else {
                    initAuthenticationPopWindow(LayoutInflater.from(this@PersonalActivity).inflate(R.layout.activity_personal, null))
                }
            }
        }).show(supportFragmentManager, "LookWechatDialog")
    }

    /**
     * 语音通话弹窗
     */
    private fun showCallDetailsDialog(price: String, coin: String) {
        // Confirming starts an audio-only call to userId.
        CallDetailsDialog().newInstance(avatar, nickname, age, price, coin, object : CallDetailsDialog.YesNoCallback {
            override fun call(view: View) {
                RongCallKit.startSingleCall(this@PersonalActivity, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO)
            }
        }).show(supportFragmentManager, "call")
    }

    /**
     * 显示支付dialog界面
     */
    private fun showPayAwayDialog() {
        // The price is the Float's text plus the unit, e.g. 20f shows "20.0元".
        PayDialog().newInstance(false, "支付项目：解锁资料", "${showPrivateAuthPrice}元", object : PayDialog.YesNoCallback {
            override fun onPay(view: View, type: Int) {
                // The type is stored and the loading dialog shown before the order request; the
                // pay-info observer closes it again.
                iType = type
                LoadDialog.show(this@PersonalActivity)
                mViewModel.createBuyViewSpecialOrder(type, userId.toInt())
            }
        }).show(supportFragmentManager, "pay")
    }

    /**
     * 显示购买金币的Dialog
     */
    private fun showBuyCoinDialog() {
        BuyCoinDialog().newInstance(object : BuyCoinDialog.YesNoCallback {
            override fun onGo(view: View) {
                startActivity<MCoinActivity>()
            }
        }).show(supportFragmentManager, "BuyCoin")
    }

    /**
     * vip用户 解锁 或 跟她聊天
     */
    private fun showVipLookLimitTipsDialog(tips: String) {
        // Buying opens the look-wechat purchase dialog, with wording chosen by the current flow.
        VipLookLimitTipsDialog().newInstance(tips, object : VipLookLimitTipsDialog.YesNoCallback {
            override fun onBuy(view: View) {
                if (isSocialAccount == 1) {
                    showLookWechatDialog("解锁${nickname}的全部资料")
                } else {
                    showLookWechatDialog("是否与她私聊，同时会解锁她的全部资料")
                }
            }
        }).show(supportFragmentManager, "limitTips")
    }

    private fun removeFromBlacklist() {
        // On success the cached status is refreshed; on error a toast with the code is shown and
        // the cache keeps its old value.
        RongIMClient.getInstance().removeFromBlacklist(userId, object : OperationCallback() {
            override fun onSuccess() {
                Toast.makeText(this@PersonalActivity, "取消拉黑成功", Toast.LENGTH_SHORT).show()
                refreshShieldData()
            }

            override fun onError(errorCode: ErrorCode) {
                Toast.makeText(this@PersonalActivity, "取消拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun addToBlackList() {
        // On success the cached status is refreshed; on error a toast with the code is shown and
        // the cache keeps its old value.
        RongIMClient.getInstance().addToBlacklist(userId, object : OperationCallback() {
            override fun onSuccess() {
                Toast.makeText(this@PersonalActivity, "拉黑成功", Toast.LENGTH_SHORT).show()
                refreshShieldData()
            }

            override fun onError(errorCode: ErrorCode) {
                Toast.makeText(this@PersonalActivity, "拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun refreshShieldData() {
        // The result arrives later in resultCallback, so mBlacklistStatus can still hold the old
        // value just after this call.
        RongIMClient.getInstance().getBlacklistStatus(userId, resultCallback)
    }

    private val resultCallback: RongIMClient.ResultCallback<BlacklistStatus> = object : RongIMClient.ResultCallback<BlacklistStatus>() {
        override fun onSuccess(blacklistStatus: BlacklistStatus) {
            mBlacklistStatus = blacklistStatus
        }

        // Errors are ignored, keeping the previous status.
        override fun onError(errorCode: ErrorCode) {}
    }

    /**
     * 无联系方式
     */
    private fun showNoContactDialog() {
        NoContactDialog().newInstance(object : NoContactDialog.YesNoCallback {
            // The only action offered is opening private chat with this user.
            override fun onGo(view: View) {
                startActivity<MessageNewActivity>(
                        Pair("uid", userId),
                        Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase()))
            }
        }).show(supportFragmentManager, "NoContact")
    }

    /**
     * 免费私聊次数限制弹框
     */
    private fun showFreeChatLimitDialog(count:String) {
        // Shows the remaining free chats as text; the user can upgrade to VIP or continue to chat
        // anyway.
        FreeChatLimitDialog().newInstance(count, object : FreeChatLimitDialog.YesNoCallback {
            override fun onUpdateVip(view: View) {//成为会员
                startActivity<VipCenterActivity>(
                        Pair("promoter_user_id", ""))
            }

            override fun onGoOn(view: View) {
                startActivity<MessageNewActivity>(
                    Pair("uid", userId),
                    Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase())
                )
            }
        }).show(supportFragmentManager, "FreeChatLimit")
    }

    override fun onBackPressed() {
        // Finishes directly, without any other back handling.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so the menu reflects blacklist changes made on other screens.
        refreshShieldData()
    }

    fun showSocialAccountsDialog(wechat: String, qq: String) {
        SocialAccountsDialog().newInstance(wechat, qq).show(supportFragmentManager, "socialAccount")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView; stopping the shared player ends any clip started
        // by the auto-play.
        EventBus.getDefault().unregister(this)
        MediaPlayerUtils.getInstance().stop()
    }

    private fun showManFirstChatTipsDialog(content: String, btnText: String) {
        ManFirstChatTipsDialog().newInstance(content, btnText, object : ManFirstChatTipsDialog.YesNoCallback {
            override fun onBuyVip(view: View) {
                startActivity<VipCenterActivity>(Pair("promoter_user_id", ""))
            }

            override fun onGoOn(view: View) {
                // Repeats the status-3 handling of the privacy observer, reading the same flow
                // fields without a new request.
                when (isSocialAccount) {
                    1 -> {
                        if (!ishide) {
                            when {
                                isWeChat == 1 -> {
                                    mTvWechat.text = Wechat
                                    mTvQQTips.visibility = View.GONE
                                    mTvWechat.setTextIsSelectable(true)
                                }
                                isWeChat == 2 -> {
                                    mTvQQ.text = QQ
                                    mTvWechatTips.visibility = View.GONE
                                    mTvQQ.setTextIsSelectable(true)
                                }
                                Wechat.isEmpty() && QQ.isEmpty() -> {
                                    showNoContactDialog()
                                }
                                else -> {
                                    mTvQQ.text = QQ
                                    mTvWechat.text = Wechat
                                    showSocialAccountsDialog(Wechat, QQ)
                                }
                            }
                        }else{
                            showNoContactDialog()
                        }
                    }
                    else -> {
                        startActivity<MessageNewActivity>(
                                Pair("uid", userId),
                                Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase())
                        )
                    }
                }
            }
        }).show(supportFragmentManager, "ManFirstChatTips")
    }

    /**
     * 限制次数不够dialog
     */

    private fun showVipLimitDialog() {
        // When iSex is 1 and iAuthentication is 0, the user is sent to ManAuthActivity instead of
        // the dialog; otherwise the dialog leads to VipCenterActivity with sUid as
        // promoter_user_id.
        if (iSex == 1 && iAuthentication == 0) {
            startActivity<ManAuthActivity>()
            return
        }
        ChatLimitDialog().newInstance("您还没有升级为会员，成为会员免费解锁", object : ChatLimitDialog.YesNoCallback {
            override fun onChat(view: View) {
                startActivity<VipCenterActivity>(Pair("promoter_user_id", sUid))

            }
        }).show(supportFragmentManager, "vipDialog")

    }


    /**
     * Set in initView; any access before that throws, because it is lateinit.
     */
    lateinit var api: IWXAPI
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Runs on the main thread's looper and handles only SDK_PAY_FLAG messages; msg.obj must be a
     * Map of result strings for PayResult.
     */
    @SuppressLint("HandlerLeak")
    val mHandler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    LoadDialog.dismiss(this@PersonalActivity)
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus

                    // Status "9000" counts as success and unlocks according to isBuyData, as the
                    // "wechat_pay" event does; any other status only shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@PersonalActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        when (isBuyData) {
                            1 -> {
                                showSocialAccountsDialog(Wechat, QQ)
                            }
                            2 -> {
                                startActivity<MessageNewActivity>(
                                    Pair("uid", userId),
                                    Pair("type", Conversation.ConversationType.PRIVATE.name.toLowerCase())
                                )
                            }
                            else -> {
                                reLoad()
                            }
                        }
                    } else {
                        Toast.makeText(this@PersonalActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
