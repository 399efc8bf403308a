/*
 * Shows a pager of up to three child lists whose header labels restyle to match the current page,
 * plus an open-mic flow for users whose iSex is 2. initData builds the page list, and iSex decides
 * whether the third page and its tab appear or the open-mic button appears instead. The open-mic
 * path runs in order: onClick calls getSettingInfo, the mSettingInfoData observer copies four
 * strings into fields and opens the dialog, the dialog callback calls oPenChatSettings, and the
 * mOPenChatSettingsData observer shows a toast. OSS token requests come from initData, reLoad and
 * onHiddenChanged, and their observer hands the data to initOssData on a new thread.
 */
package com.ixverel.appnew.home.fragment

import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.home.fragment.voicechildframent.AllFragment
import com.ixverel.appnew.home.fragment.voicechildframent.NewPersonFragment
import com.ixverel.appnew.home.fragment.voicechildframent.RecommendFragment
import com.ixverel.appnew.home.model.VoiceBaseViewModel
import com.ixverel.appnew.rxdialog.OpenChatDialog
import kotlinx.android.synthetic.main.fragment_voice.*

class VoiceFragment : LifecycleFragment<VoiceBaseViewModel>(), ViewPager.OnPageChangeListener, View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_voice
    }

    // Shared with the adapter, and list order fixes page indices: 0 is All, 1 is NewPerson, and 2
    // is Recommend only when that page was added.
    private lateinit var fragments: ArrayList<Fragment>
    private lateinit var fm: FragmentManager
    private lateinit var adapter: MyTabPageIndicatorAdapter
    // The pager opens on page 0 and onPageSelected is not called for it, so the All label is
    // bolded here.
    override fun initView() {
        super.initView()
        showSuccess()
        //默认选中 全部的图标 , 并且加粗
        setTextBold(mTvAll)
    }

    private lateinit var mAllFragment: AllFragment
    private lateinit var mRecommendFragment: RecommendFragment
    private lateinit var mNewPersonFragment: NewPersonFragment

    override fun initData() {
        fragments = ArrayList()
        mAllFragment = AllFragment()
        mRecommendFragment = RecommendFragment()
        mNewPersonFragment = NewPersonFragment()
        fragments.add(mAllFragment)
        fragments.add(mNewPersonFragment)

        // When iSex is 2 only two pages exist, so index 2 and the recommend tab cannot be reached,
        // and the open-mic button takes the recommend tab's place.
        if (iSex == 2) {
            mRlOpenMic.visibility = View.VISIBLE
            mRlRecommend.visibility = View.GONE
        } else {
            mRlOpenMic.visibility = View.GONE
            mRlRecommend.visibility = View.VISIBLE
            fragments.add(mRecommendFragment)
        }



        // The child manager makes the pages owned by this fragment rather than by the activity.
        fm = childFragmentManager
        adapter = MyTabPageIndicatorAdapter(fm)
        mViewPager.adapter = adapter
        // With at most three pages, a limit of 2 keeps every page alive after it is first created.
        mViewPager.offscreenPageLimit = 2//三个tab页,这里屏蔽的tab页数，还会预存两个在内存中，切换时速度块


        mViewPager.addOnPageChangeListener(this)
        // The first show adds this page without onHiddenChanged, so the open-mic upload gets its token here.
        if (iSex == 2) mViewModel.getOssTokenData()
    }

    override fun initEvent() {

        mRlAll.setOnClickListener(this)
        mRlRecommend.setOnClickListener(this)
        mRlNewPerson.setOnClickListener(this)
        mRlOpenMic.setOnClickListener(this)
    }

    // Tab indices must match the order of fragments. For open-mic, an iAuthentication of 1 fetches
    // settings, and any other value shows a popup anchored to the tapped view.
    override fun onClick(v: View) {
        when (v.id) {
            //全部
            R.id.mRlAll -> mViewPager.currentItem = 0
            //新人
            R.id.mRlNewPerson -> mViewPager.currentItem = 1
            //频道推荐
            R.id.mRlRecommend -> mViewPager.currentItem = 2
            //开麦
            R.id.mRlOpenMic -> {

                //开麦
                if (iAuthentication == 1) {
                    mViewModel.getSettingInfo()

                } else {

                    initAuthenticationPopWindow(v)

                }

            }

        }

    }

    override fun reLoad() {
        mViewModel.getOssTokenData()
    }

    // Reads fragments directly, so getCount returns 2 or 3 depending on iSex. Titles are empty
    // because the header uses its own views.
    inner class MyTabPageIndicatorAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            return fragments[position]

        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        override fun getCount(): Int {
            return fragments.size

        }
    }


    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Positions follow fragments order; any position outside 0 to 2 leaves the header unchanged.
    override fun onPageSelected(position: Int) {

        when (position) {
            0 -> {
                //第一个tab被选中
                selectAllMeView()
            }
            1 -> {
                //第二个tab被选中
                selectNewPersonView()
            }
            2 -> {
                //第三个tab被选中
                selectRecommendView()
            }
        }
    }

    // Each select helper sets all three labels white, makes the chosen one 18sp and the others
    // 12sp, then bolds the chosen one.
    private fun selectAllMeView() {
        mTvAll.setTextColor(resources.getColor(R.color.white))
        mTvRecommend.setTextColor(resources.getColor(R.color.white))
        mTvNewPerson.setTextColor(resources.getColor(R.color.white))
        mTvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        mTvRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mTvNewPerson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextBold(mTvAll)

    }

    private fun selectRecommendView() {
        mTvAll.setTextColor(resources.getColor(R.color.white))
        mTvRecommend.setTextColor(resources.getColor(R.color.white))
        mTvNewPerson.setTextColor(resources.getColor(R.color.white))
        mTvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mTvRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        mTvNewPerson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextBold(mTvRecommend)
    }

    private fun selectNewPersonView() {
        mTvAll.setTextColor(resources.getColor(R.color.white))
        mTvRecommend.setTextColor(resources.getColor(R.color.white))
        mTvNewPerson.setTextColor(resources.getColor(R.color.white))
        mTvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mTvRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        mTvNewPerson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setTextBold(mTvNewPerson)
    }

    // Clearing all three first ensures exactly one label is bold after each call.
    private fun setTextBold(textView: TextView) {
        mTvAll.paint.isFakeBoldText = false
        mTvRecommend.paint.isFakeBoldText = false
        mTvNewPerson.paint.isFakeBoldText = false
        textView.paint.isFakeBoldText = true
    }


    // Reads the four setting fields, so they must be filled by the mSettingInfoData observer
    // before this runs. Cancelling does nothing.
    private fun showOpenChatDialog() {
        OpenChatDialog().newInstance(sCoin, sDescription, sVoice, sVoice_second, object : OpenChatDialog.YesNoCallback {
            override fun onOpenChat(rootView: View, str: String, pAudio: String, iTime: Int, time: Int) {
                //此处调用  开麦 接口

                mViewModel.oPenChatSettings(str, iTime, pAudio, time)

            }

            override fun onCancel() {

            }
        }).show(childFragmentManager, "openChat")
    }

    // Start empty and are overwritten from voice_setting each time settings arrive.
    var sCoin: String = ""
    var sDescription: String = ""
    var sVoice: String = ""
    var sVoice_second: String = ""
    // All observers are bound to this fragment's lifecycle and ignore null values.
    override fun dataObserver() {
        mViewModel.mOssTokenData.observe(this, Observer {


            if (it != null) {
                // initOssData runs on a plain new thread, off the main thread, so any view work
                // inside it would have to be posted back.
                Thread(Runnable {
                    //要执行的耗时操作
                    initOssData(it.data)
                }).start()
            }

        })
        mViewModel.mSettingInfoData.observe(this, Observer {

            if (it != null) {
                // A response without data opens no dialog, so a tap on open-mic then has no
                // visible effect.
                if (it.data != null) {

                    val data = it.data

                    sCoin = data.voice_setting.coin
                    sDescription = data.voice_setting.description
                    sVoice = data.voice_setting.voice
                    sVoice_second = data.voice_setting.voice_second
                    showOpenChatDialog()

                }
            }
        })

        mViewModel.mOPenChatSettingsData.observe(this, Observer {

            if (it != null) {
                Toast.makeText(requireActivity(), "开麦成功，在设置中可以关闭", Toast.LENGTH_SHORT).show()
            }
        })

    }


    // Each time the fragment becomes visible again, a user with iSex 2 requests a fresh token.
    // Hiding it does nothing.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Logger.e("======================initOssData====================")
            if (iSex == 2) {

                mViewModel.getOssTokenData()
            }

        }

    }

}
