/*
 * Hosts the chat tab (IMFragment, index 0) and the notice tab (NoticeFragment, index 1) in a
 * ViewPager, and supplies user info to RongIM. initView registers a provider that answers at once
 * for the own id. For any other id it starts a request through mViewModel and returns null. When
 * that request's response reaches the mUserInfoData observer, the observer pushes the user info
 * into RongIM's cache and RongContext's event bus. Tab taps set the pager item, and onPageSelected
 * recolours and bolds the matching label.
 */
package com.ixverel.appnew.home.fragment

import android.arch.lifecycle.Observer
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.home.fragment.im.IMFragment
import com.ixverel.appnew.home.fragment.im.NoticeFragment
import com.ixverel.appnew.home.model.HomeViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.im.rsp.UserInfoRsp
import io.rong.imkit.RongContext
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo
import kotlinx.android.synthetic.main.fragment_message.*

/**
 * 说明： 聊天
 */
class MessageFragment : LifecycleFragment<HomeViewModel>(), ViewPager.OnPageChangeListener,
    View.OnClickListener {


    private var mUid by Preference("uid", "")
    // Stored under the "avatar" key, with an empty string as the default; the provider treats an
    // empty value as no portrait.
    private var mAvatar by Preference("avatar", "")

    private lateinit var fm: FragmentManager
    // The list order gives the page indices used by onClick and onPageSelected: 0 is chat and 1 is
    // notice.
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var mIMFragment: IMFragment
    private lateinit var mNoticeFragment: NoticeFragment

    private lateinit var adapter: MyTabPageIndicatorAdapter


    // The provider is registered here, at view setup, before initData builds the pager.
    override fun initView() {
        super.initView()
        showSuccess()

        // 设置提供用户或群组信息
        setUserInfoProvider()
    }

    // The pager and its adapter are built here rather than in initView, so mViewPager has no
    // adapter until initData has run.
    override fun initData() {
        fragments = ArrayList()

        mIMFragment = IMFragment()
        mNoticeFragment = NoticeFragment()


        fragments.add(mIMFragment)
        fragments.add(mNoticeFragment)

        fm = childFragmentManager
        adapter = MyTabPageIndicatorAdapter(fm)

        mViewPager.adapter = adapter

        // 滑动监听
        mViewPager.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Reached from swipes and from onClick setting currentItem; only positions 0 and 1 change the
    // labels.
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                selectIMView()
            }

            1 -> {
                selectNoticeView()
            }
        }
    }

    /**
     * 选中聊天
     */
    private fun selectIMView() {
        mTvIM.setTextColor(resources.getColor(R.color.text_F7DFAC))
        mTvNotice.setTextColor(resources.getColor(R.color.text_888888))
        setTextBold(mTvIM)
    }

    /**
     * 选中通知
     */
    private fun selectNoticeView() {
        mTvIM.setTextColor(resources.getColor(R.color.text_888888))
        mTvNotice.setTextColor(resources.getColor(R.color.text_F7DFAC))
        setTextBold(mTvNotice)
    }

    /**
     * 设置字体加粗
     */
    private fun setTextBold(tv: TextView) {
        // Both labels are cleared first, so after the call exactly one label, tv, is bold.
        mTvIM.paint.isFakeBoldText = false
        mTvNotice.paint.isFakeBoldText = false
        tv.paint.isFakeBoldText = true
    }

    override fun initEvent() {
        mRlIM.setOnClickListener(this)
        mRlNotice.setOnClickListener(this)
    }

    // The parameter is non-null, so the id is read without a safe call.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mRlIM -> {
                mViewPager.currentItem = 0
            }

            R.id.mRlNotice -> {
                mViewPager.currentItem = 1
            }
        }
    }

    /**
     * 提供用户信息
     */
    private fun setUserInfoProvider() {

        // 设置用户信息提供者
        RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
            // Called by RongIM to get a user's name and portrait; passing true when registering
            // lets RongIM cache the info it gets.
            override fun getUserInfo(id: String?): UserInfo? {
                // For the own id the result is built locally; for example, an empty mAvatar gives
                // UserInfo(sUid, mNickName, null) with no portrait URI.
                if (id == sUid) {
                    // 说明请求的是自己的信息
                    if (mAvatar.isNotEmpty()) {
                        val key = UserInfo(sUid, mNickName, Uri.parse(mAvatar))
                        return key
                    } else {
                        return UserInfo(sUid, mNickName, null)
                    }
                } else {

                    // 说明请求的是他人，请求前先把token设置为自己的
                    Constant.mToken = sToken
                    Logger.e("=========MessageFragment===========")
                    // The id must be a numeric string, for example "1024" becomes 1024; a null id
                    // throws on !!, and a non-numeric id throws in toInt.
                    mViewModel.getUserInfo(id?.toInt()!!)
                }

                // Other users get null here; their info arrives later through the mUserInfoData
                // observer in dataObserver.
                return null
            }

        }, true)
    }


    override fun dataObserver() {

        // Observing with this fragment as owner ties the updates to its lifecycle; a null response
        // or null data is ignored.
        mViewModel.mUserInfoData.observe(this, object : Observer<BaseResponse<UserInfoRsp>> {
            override fun onChanged(t: BaseResponse<UserInfoRsp>?) {
                t?.let {
                    val data = it.data

                    data?.let {
                        // Only status 0 updates RongIM; any other status leaves the cache
                        // unchanged.
                        if (it.status == 0) {
                            // A non-empty avatar becomes the portrait URI; an empty avatar gives a
                            // null portrait in the else branch.
                            if (it.avatar.isNotEmpty()) {
                                // 更新会话界面上的用户信息
                                RongIM.getInstance()
                                    .refreshUserInfoCache(
                                        UserInfo(
                                            it.id,
                                            it.nickname,
                                            Uri.parse(it.avatar)
                                        )
                                    )

                                // After the cache refresh, the same user info is posted on
                                // RongContext's event bus as well.
                                val ct = RongContext.getInstance()

                                ct.eventBus.post(
                                    UserInfo(
                                        it.id,
                                        it.nickname,
                                        Uri.parse(it.avatar)
                                    )
                                )
                            } else {
                                // 更新会话界面上的用户信息
                                RongIM.getInstance()
                                    .refreshUserInfoCache(
                                        UserInfo(
                                            it.id,
                                            it.nickname,
                                            null
                                        )
                                    )

                                val ct = RongContext.getInstance()

                                ct.eventBus.post(
                                    UserInfo(
                                        it.id,
                                        it.nickname,
                                        null
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })

    }

    // Retrying only switches back to the success state; no data is fetched again.
    override fun reLoad() {
        showSuccess()
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_message

    /**
     * viewPager适配器
     */
    inner class MyTabPageIndicatorAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        /**
         * Returns the prebuilt instance from the list, so the adapter and getCount always agree on
         * two pages.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

}
