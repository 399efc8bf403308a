/*
 * Hosts the home screen's two paged lists and runs the face-verification check that can gate the
 * session. A ViewPager with two child fragments, NeighborhoodFragment on page 0 and FollowFragment
 * on page 1, is built in initData, and the header buttons switch between its pages and publish
 * gender and online-only filters to other screens through LiveDataBus keys. The verification flow
 * starts from the dialog in showFaceAuthChangeDeviceDialog. A token arriving on
 * mAliYunVerIfyTokenTokenData launches RPSDK, and every audit outcome except a user cancel queries
 * the result with the stored bizId. mFaceAuthResultData then either clears the device-change flag
 * or shows a popup whose confirm button logs the user out.
 */
package com.ixverel.appnew.home.fragment

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.graphics.drawable.BitmapDrawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.security.rp.RPSDK
import com.ixverel.appnew.AppManager
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.home.fragment.childfragment.FollowFragment
import com.ixverel.appnew.home.fragment.childfragment.NeighborhoodFragment
import com.ixverel.appnew.mine.model.LoginViewModel
import com.ixverel.appnew.mine.ui.LoginFirstActivity
import com.ixverel.appnew.rxdialog.FaceAuthChangeDeviceDialog

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.rong.imkit.RongIM

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * The base lifecycle calls dataObserver, initView, initData and initEvent. The lateinit fields
 * below are only valid after initData, so the public methods that touch mNeighborhoodFragment must
 * not run before it.
 */
class HomeFragment : LifecycleFragment<LoginViewModel>(), ViewPager.OnPageChangeListener,
    View.OnClickListener {


    override fun getLayoutId() = R.layout.fragment_home
    private lateinit var adapter: MyTabPageIndicatorAdapter
    private lateinit var fm: FragmentManager
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var mFujingFragment: FollowFragment
    private lateinit var mNeighborhoodFragment: NeighborhoodFragment
    /**
     * Only written in onPageSelected.
     */
    private var mIndex = 0
    /**
     * Mirrors Constant.online, with true meaning 1; it is flipped on each rlOnline click.
     */
    private var isFirstOnline = false

    override fun reLoad() {

    }

    override fun dataObserver() {

        // bizId is stored before faceAuth runs, because every later getVerifyLoginFaceResult call
        // reads it.
        mViewModel.mAliYunVerIfyTokenTokenData.observe(this, Observer {
            it?.data?.let {
                LoadDialog.dismiss(activity)
                bizId = it.bizId
                faceAuth(it.verifyToken)
            }
        })

        // A verifyStatus of 1 counts as success. Any other status shows the customer-contact popup
        // with the server message, and that popup's only button logs the user out.
        mViewModel.mFaceAuthResultData.observe(this, Observer { response ->
            response?.data?.let {
                LoadDialog.dismiss(activity)
                if (it.verifyStatus == 1) {
                    iDeviceIsChange = 0
                    if (faceAuthChangeDeviceDialog != null) faceAuthChangeDeviceDialog?.dismissAllowingStateLoss()
                } else {
                    // The popup needs an attached view as its anchor
                    initContactCustomerPopup(
                        view ?: LayoutInflater.from(activity).inflate(R.layout.fragment_home, null),
                        response.message
                    )
                }
            }

        })
    }

    override fun initView() {
        super.initView()
        showSuccess()
        val mTvNeighborhood = view!!.findViewById<TextView>(R.id.mTvNeighborhood)
        setTextBold(mTvNeighborhood)

        // With the device-change and face-authentication flags both at 1 and iSex at 2, an empty
        // retained face image URL leaves nothing to verify against. The session is then torn down:
        // RongIM logout, every activity finished, and the login screen opened.
        if (iSex == 2 && iDeviceIsChange == 1 && iFaceAuthentication == 1) {
            if (sFACE_RETAINED_IMAGE_URL.isEmpty()) {
                toast("数据获取有误，请重新登录")

                //登出
                RongIM.getInstance().logout()
                AppManager.getInstance().finishAllActivity()
                startActivity<LoginFirstActivity>()
                activity?.finish()
            }
        }

        // The dialog is posted to the ViewPager's queue with a 200 ms delay, so it opens after
        // initView has returned rather than during view setup.
        if (iSex == 2 && iFaceAuthentication == 0 && Constant.UPDATE_TAG != 0) {
            view!!.findViewById<ViewPager>(R.id.mViewPager).postDelayed({
                showFaceAuthChangeDeviceDialog()
            }, 200)

        }
    }

    /**
     * Timestamp of the last dialog shown, used for the 1000 ms guard in
     * showFaceAuthChangeDeviceDialog.
     */
    private var showFaceTime = 0L

    override fun initData() {
        // A stored mSex of 1 starts on the girl list with sex_list_key 2 and isSexManList false.
        // Any other value starts on the boy list with key 1 and true.
        isSexManList = if (mSex == 1) {
            view!!.findViewById<ImageView>(R.id.mIvSex).setImageResource(R.mipmap.icon_home_girl)
            Constant.sex_list_key = 2
            false
        } else {
            view!!.findViewById<ImageView>(R.id.mIvSex).setImageResource(R.mipmap.icon_home_boy)
            Constant.sex_list_key = 1
            true
        }
        fragments = ArrayList()
        mNeighborhoodFragment = NeighborhoodFragment()
        // The callback reads mFujingFragment when it fires, not when it is registered, so the
        // assignment on the following line is in place before any refresh runs.
        mNeighborhoodFragment.setLocationSuccessCall(object : NeighborhoodFragment.LocationSuccessCall {
            override fun onLocationSuccessCall() {
                mFujingFragment.refreshRvList()
            }
        })
        mFujingFragment = FollowFragment()


        fragments.add(mNeighborhoodFragment)
        fragments.add(mFujingFragment)
        fm = childFragmentManager
        adapter = MyTabPageIndicatorAdapter(fm)
        view!!.findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        // With two pages, a limit of 1 keeps both child fragments alive while either one is shown.
        view!!.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 1
        view!!.findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(this)


        isSexManList = mSex != 1
    }

    override fun initEvent() {
        view!!.findViewById<ImageView>(R.id.mIvSex).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlOnline).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.mRlNeighborhood).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.mRlOnLine).setOnClickListener(this)

        // The tip is made visible at most once per process, because Constant.isHideHomeTip latches
        // to true. The hide countdown restarts on every event, even when the tip was already
        // shown.
        LiveDataBus.get().with("hometiphide").observe(this as LifecycleOwner, Observer<Any> {
            if (!Constant.isHideHomeTip) {
                view!!.findViewById<TextView>(R.id.mTvTips).visibility = View.VISIBLE
                Constant.isHideHomeTip = true
            }
            timer()
        })
    }

    var mSubscription: Subscription? = null
    /**
     * Backed by the stored "sex" preference, with 1 as the default when nothing is saved.
     */
    private var mSex by Preference("sex", 1)
    private var isSexManList = false


    /**
     * take(3) lets through ticks 0, 1 and 2 at one-second spacing, and map turns them into 3, 2
     * and 1. Only the first value, 3, passes the > 2 test, so the tip is hidden about one second
     * after timer() is called.
     */
    private fun timer() {
        Flowable.interval(1, 1, TimeUnit.SECONDS)
            .onBackpressureBuffer()
            .take(3)
            .map { 3 - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Long> {
                override fun onSubscribe(s: Subscription?) {
                    // Only the latest subscription is kept; an earlier one is cancelled here, and
                    // onDestroyView and onDestroy cancel the latest.
                    mSubscription?.cancel()
                    mSubscription = s
                    // Unbounded demand. At most three items follow, so the buffer never grows past
                    // that.
                    s?.request(Long.MAX_VALUE)
                }

                override fun onNext(aLong: Long?) {
                    if (aLong!! > 2) {
                        requireActivity().runOnUiThread {
                            view!!.findViewById<TextView>(R.id.mTvTips).visibility = View.GONE
                        }
                    }
                }

                // Cancelling after completion only drops the reference's upstream. It does not
                // clear mSubscription.
                override fun onComplete() {
                    mSubscription?.cancel()
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

            })
    }


    override fun onDestroy() {
        super.onDestroy()
        mSubscription?.cancel()
    }

    override fun onDestroyView() {
        // Cancelling before super stops further ticks, so onNext does not reach view!! once the
        // view is being torn down.
        mSubscription?.cancel()
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvSex -> {
                // Each tap flips between the two lists and updates the icon and
                // Constant.sex_list_key to match. Listeners on "sex_key_home" receive true for the
                // boy list.
                if (isSexManList) {
                    view!!.findViewById<ImageView>(R.id.mIvSex).setImageResource(R.mipmap.icon_home_girl)
                    Constant.sex_list_key = 2
                    isSexManList = false
                } else {
                    view!!.findViewById<ImageView>(R.id.mIvSex).setImageResource(R.mipmap.icon_home_boy)
                    Constant.sex_list_key = 1
                    isSexManList = true
                }
                LiveDataBus.get().with("sex_key_home").value = isSexManList
            }
            R.id.mRlNeighborhood -> {
                // Page 1 holds mFujingFragment. onPageSelected then highlights mRlNeighborhood for
                // that page, and does the same pairing with mRlOnLine for page 0.
                view!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
            }
            R.id.mRlOnLine -> {
                view!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
            }

            R.id.rlOnline -> {
                // Toggles the online-only filter. Constant.online is 1 when it is on and 0 when it
                // is off, and the new boolean is published on "onlinefirst".
                if (isFirstOnline) {
                    view!!.findViewById<TextView>(R.id.mTvOnLineFirst)
                        .setTextColor(resources.getColor(R.color.text_888888))
                    view!!.findViewById<ImageView>(R.id.ivOnlineSlected).setImageResource(R.mipmap.ic_circle_gray)
                    isFirstOnline = false
                    Constant.online = 0
                } else {
                    view!!.findViewById<TextView>(R.id.mTvOnLineFirst)
                        .setTextColor(resources.getColor(R.color.text_F7DFAC))
                    view!!.findViewById<ImageView>(R.id.ivOnlineSlected).setImageResource(R.mipmap.icon_online_selected)
                    isFirstOnline = true
                    Constant.online = 1
                }
                LiveDataBus.get().with("onlinefirst").value = isFirstOnline
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                selectNewEntryView()
                mIndex = 0
            }
            1 -> {
                selectTouchMeView()
                mIndex = 1
                // The follow list loads lazily: it is refreshed only when the page is shown with
                // no items, and also when NeighborhoodFragment reports a location success.
                if (mFujingFragment.getListDataCount() == 0) {
                    mFujingFragment.refreshRvList()
                }

            }
        }
    }

    private fun selectTouchMeView() {
        view!!.findViewById<RelativeLayout>(R.id.mRlNeighborhood).background =
            resources.getDrawable(R.mipmap.ic_home_btn_bg_select_true)
        view!!.findViewById<RelativeLayout>(R.id.mRlOnLine).background = null


    }

    private fun selectNewEntryView() {
        view!!.findViewById<RelativeLayout>(R.id.mRlNeighborhood).background = null
        view!!.findViewById<RelativeLayout>(R.id.mRlOnLine).background =
            resources.getDrawable(R.mipmap.ic_home_btn_bg_select_true)

    }

    private fun selectOnLineView() {
        view!!.findViewById<TextView>(R.id.mTvNeighborhood).setTextColor(resources.getColor(R.color.white))
        view!!.findViewById<TextView>(R.id.mTvOnLine).setTextColor(resources.getColor(R.color.white))
        view!!.findViewById<TextView>(R.id.mTvNeighborhood).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        view!!.findViewById<TextView>(R.id.mTvOnLine).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setTextBold(view!!.findViewById<TextView>(R.id.mTvOnLine))

    }


    /**
     * getItem returns the instances held in fragments rather than creating new ones, so the
     * adapter reuses them. The count follows that list, which has two entries after initData.
     * Titles are empty strings.
     */
    inner class MyTabPageIndicatorAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }


    /**
     * Clears fake-bold on both tab labels first. If the argument is one of those two labels, it
     * ends up as the only bold one.
     */
    private fun setTextBold(textView: TextView) {
        view!!.findViewById<TextView>(R.id.mTvNeighborhood).paint.isFakeBoldText = false
        view!!.findViewById<TextView>(R.id.mTvOnLine).paint.isFakeBoldText = false
        textView.paint.isFakeBoldText = true
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Refreshes the neighborhood list only while its adapter holds no items. Since it dereferences
     * the lateinit field, a call before initData throws.
     */
    fun refreshFirstData() {
        if (mNeighborhoodFragment.getAdapterDataCount() == 0) {
            mNeighborhoodFragment.refreshRvList()
        }
    }

    fun requestPermissionRationale() {
        mNeighborhoodFragment.requestPermissionRationale()
    }


    private var faceAuthChangeDeviceDialog: FaceAuthChangeDeviceDialog? = null

    /**
     * 显示没有认证过的提示
     */
    fun showFaceAuthChangeDeviceDialog() {

        //防止多次点击
        if (System.currentTimeMillis() - showFaceTime < 1000) return
        if (Constant.RENLIAN_NV == 0) return
        showFaceTime = System.currentTimeMillis()

        // Each call that passes both guards replaces the field with a new dialog instance. Later
        // dismiss calls reach only that newest dialog.
        faceAuthChangeDeviceDialog = FaceAuthChangeDeviceDialog().newInstance()
        faceAuthChangeDeviceDialog?.show(childFragmentManager, "faceAuth")
        faceAuthChangeDeviceDialog?.setYesNoCallback(object : FaceAuthChangeDeviceDialog.YesNoCallback {
            override fun onFaceAuth(view: View) {
                (activity as HomeActivity).checkPermissionCamera()


            }

            // Logout here only dismisses the dialog and does not end the session.
            override fun onLogout(view: View) {
                if (faceAuthChangeDeviceDialog != null) {
                    faceAuthChangeDeviceDialog?.dismiss()
                }
            }

        })
    }

    /**
     * RPSDK reports through onAuditResult, and the listener does not assume which thread that runs
     * on: LoadDialog and the toast are posted with runOnUiThread. Pass, fail and every AUDIT_NOT
     * code other than "-1" all request the server result for bizId, and that result arrives on
     * mFaceAuthResultData.
     */
    private fun faceAuth(verifyToken: String) {
        RPSDK.start(verifyToken, activity,
            object : RPSDK.RPCompletedListener {
                override fun onAuditResult(audit: RPSDK.AUDIT?, p0: String?) {
                    if (audit == RPSDK.AUDIT.AUDIT_PASS) { //认证通过

                        requireActivity().runOnUiThread {
                            LoadDialog.show(activity)
                        }
                        mViewModel.getVerifyLoginFaceResult(bizId)
                    } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) { //认证不通过
                        requireActivity().runOnUiThread {
                            LoadDialog.show(activity)
                        }
                        mViewModel.getVerifyLoginFaceResult(bizId)
                    } else if (audit == RPSDK.AUDIT.AUDIT_NOT) { //未认证，由于用户主动退出，或者姓名身份证双次认证不一致起的退出等原因，导致流程退出
                        // The user cancelling ends the whole session, with the same logout
                        // sequence that initView uses.
                        if (p0 == "-1") { //-1为用户主动退出
                            requireActivity().runOnUiThread {
                                toast("认证取消")

                                //登出
                                RongIM.getInstance().logout()
                                AppManager.getInstance().finishAllActivity()
                                startActivity<LoginFirstActivity>()
                                activity?.finish()
                            }
                        } else { //此处是未认证个人数据，再请求后台

                            requireActivity().runOnUiThread {
                                LoadDialog.show(activity)
                            }
                            mViewModel.getVerifyLoginFaceResult(bizId)
                        }
                    }
                }
            })
    }

    /**
     * Set from the token response and sent back with every result query. It stays "" until a token
     * has arrived.
     */
    private var bizId = ""

    private fun initContactCustomerPopup(v: View?, content: String?) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_view_contact_customer, null)
        val confirmation = contentView.findViewById<TextView>(R.id.confirmation)

        val tv_tips = contentView.findViewById<TextView>(R.id.tv_tips)
        tv_tips.text = content

        // The window is sized to MATCH_PARENT in both directions and shown at 0,0 with clipping
        // disabled, so it covers the whole screen.
        val popWnd = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        popWnd.contentView = contentView
        popWnd.isFocusable = true
        popWnd.isOutsideTouchable = true
        popWnd.isClippingEnabled = false
        popWnd.setBackgroundDrawable(BitmapDrawable())//虽然setFocusable为true可以使PopupWindow内点击外部自动消失，但是在没有设置setBackgroundDrawable情况下可能无法点击外部消失
        popWnd.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popWnd.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popWnd.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        contentView.isFocusable = true //这个很重要
        contentView.isFocusableInTouchMode = true
        // Dismissing is only allowed through this button. It ends the session but does not finish
        // the current activity.
        confirmation.setOnClickListener {
            if (popWnd != null && popWnd!!.isShowing) {
                popWnd!!.dismiss()

                //登出
                RongIM.getInstance().logout()
                AppManager.getInstance().finishAllActivity()
                startActivity<LoginFirstActivity>()
            }
        }
    }

    /**
     * Uses plain dismiss, unlike the result observer's dismissAllowingStateLoss, so calling it
     * after state is saved can throw.
     */
    fun faceAuthChangeDeviceDialogDismiss() {
        faceAuthChangeDeviceDialog?.dismiss()
    }


}
