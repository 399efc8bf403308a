/*
 * Shows one course's detail screen and plays its catalogue items in an embedded player. The view
 * model delivers the course detail, which fills the header, the detail tab and the catalogue tab.
 * A play button or a "play" LiveDataBus message selects an item through currentSelectPos and
 * course_id_single. A locked item leads to payment; any other item triggers a VOD STS token
 * request. The token observer writes credentials into PlayParameter's shared fields, switches
 * between the video and audio layouts and calls setPlaySource. Player callbacks return through
 * nested listener classes holding weak references, and isPrapreed decides whether a play click
 * resumes or starts a new request.
 */
package com.ixverel.appnew.course

import android.arch.lifecycle.Observer
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Build
import android.os.Environment
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.PlayerConfig
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidSts
import com.aliyun.utils.VcPlayerLog
import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.alivideo.constants.PlayParameter
import com.ixverel.appnew.common.alivideo.utils.ScreenUtils
import com.ixverel.appnew.common.alivideo.utils.TimeFormater
import com.ixverel.appnew.common.alivideo.view.gesturedialog.BrightnessDialog
import com.ixverel.appnew.common.alivideo.widget.AliyunVodPlayerView
import com.ixverel.appnew.common.constant.loadBgUrl
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.course.fragment.CatalogueFragment
import com.ixverel.appnew.course.fragment.DetailFragment
import com.ixverel.appnew.course.model.CourseDetailViewModel
import com.ixverel.appnew.course.rsp.Item
import com.ixverel.appnew.event.MyEvent

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_course_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * course_id is read in initView and used by initData, reLoad and every order or token request, so
 * the base class must call initView before initData and initEvent.
 */
class CourseDetailActivity : LifecycleActivity<CourseDetailViewModel>() {

    /**
     * Fetches the detail again with the same course_id; the pay-success event uses this so the
     * is_have_auth flags in the catalogue are refreshed.
     */
    override fun reLoad() {
        mViewModel.getCourseDetail(course_id)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    /**
     * Tab titles are matched to the fragments list by index: the first title goes with
     * mDetailFragment and the second with mCatalogueFragment.
     */
    var titles = arrayOf("详情", "目录")
    var fragments = ArrayList<Fragment>()
    lateinit var mCatalogueFragment: CatalogueFragment
    lateinit var mDetailFragment: DetailFragment
    /**
     * Id of the catalogue item last chosen for playing; it stays empty until a selection, and
     * mBtnSinglePay sends whatever it holds.
     */
    var course_id_single = ""
    var course_id = ""
    /**
     * Filled only by the course detail observer and indexed by currentSelectPos, which must lie
     * inside its range when a play action runs.
     */
    var mListCatalog = ArrayList<Item>()
    /**
     * Starts at 0, so the top and video play buttons target the first catalogue item until a
     * "play" message picks another.
     */
    var currentSelectPos = 0

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // The launching intent is expected to carry a course_id extra; nothing here supplies a
        // default.
        course_id = intent.getStringExtra("course_id")

        // A second player instance, separate from the one inside mAliyunVodPlayerView; here it is
        // only given a mirror mode in setPlaySource and released in onDestroy.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(applicationContext)
    }

    override fun initData() {
        // The result arrives through mCourseDetailData in dataObserver, and that observer calls
        // both fragments, so they must exist before delivery.
        mViewModel.getCourseDetail(course_id)


        initAliyunPlayerView()

        mCatalogueFragment = CatalogueFragment()
        mDetailFragment = DetailFragment()
        fragments.add(mDetailFragment)
        fragments.add(mCatalogueFragment)
        mSlidingTabLayout.setViewPager(mViewPager, titles, this, fragments)

        var thumb = progressSb.thumb
        thumb.setColorFilter(resources.getColor(R.color.text_F7DFAC), PorterDuff.Mode.SRC_ATOP);

    }

    override fun initEvent() {
        // Accepting every drag lets the user always drag the app bar, whatever content sits behind
        // it.
        var params = appBarLayout.getLayoutParams() as CoordinatorLayout.LayoutParams
        var behavior = params.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {

            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }

        })

        mIvBack.setOnClickListener {
            finish()
        }
        // Ordering the whole course sends an empty single id, while mBtnSinglePay sends the id of
        // the selected item.
        mBtnPay.setOnClickListener {
            startActivity<ConfirmOrderActivity>("course_id" to course_id, "course_id_single" to "")
        }
        mBtnSinglePay.setOnClickListener {
            startActivity<ConfirmOrderActivity>("course_id" to course_id, "course_id_single" to course_id_single)
        }
        // The icon shows the action, not the state: pausing sets icon_course_detail_playing and
        // starting sets icon_course_detail_pause, the same mapping setPlayStatus and onCompletion
        // use.
        mIvPlayStatus.setOnClickListener {
            // Expands the app bar first so the player is fully visible before playback changes.
            scrollTop()
            if (mAliyunVodPlayerView.isPlaying) {
                mIvPlayStatus.setImageResource(R.mipmap.icon_course_detail_playing)
                mAliyunVodPlayerView.pause()
                mIvTopPlay.visibility = View.VISIBLE
                mIvVideoPlay.visibility = View.VISIBLE
            } else {
                mIvPlayStatus.setImageResource(R.mipmap.icon_course_detail_pause)
                mAliyunVodPlayerView.start()
                mIvTopPlay.visibility = View.GONE
                mIvVideoPlay.visibility = View.GONE
            }
        }
        mIvTopPlay.setOnClickListener {
            scrollTop()
            // isPrapreed is true once a source has been prepared and false again after completion;
            // when true, the click only resumes the current source.
            if (isPrapreed) {
                mIvTopPlay.visibility = View.GONE
                mAliyunVodPlayerView.start()
            } else {
                if (mListCatalog.size > 0) {
                    mIvTopPlay.visibility = View.GONE
                    mIvVideoPlay.visibility = View.GONE
                    course_id_single = mListCatalog[currentSelectPos].id
                    // An item is locked only when is_free and is_have_auth are both 0. In that
                    // case the overlay comes back, the single-pay button appears and the order
                    // screen opens; if is_free is 1, a token is requested instead.
                    if (mListCatalog[currentSelectPos].is_free == 0 && mListCatalog[currentSelectPos].is_have_auth == 0) {
                        mIvTopPlay.visibility = View.VISIBLE
                        mBtnSinglePay.visibility = View.VISIBLE
                        startActivity<ConfirmOrderActivity>("course_id" to course_id, "course_id_single" to course_id_single)
                    } else {
                        mViewModel.getVodStsToken(course_id, course_id_single)
                    }

                }
            }

        }
        // Follows the same flow as mIvTopPlay but restores only mIvVideoPlay when the item is
        // locked.
        mIvVideoPlay.setOnClickListener {
            scrollTop()
            if (isPrapreed) {
                mIvVideoPlay.visibility = View.GONE
                mAliyunVodPlayerView.start()
            } else {
                if (mListCatalog.size > 0) {
                    mIvVideoPlay.visibility = View.GONE
                    course_id_single = mListCatalog[currentSelectPos].id
                    if (mListCatalog[currentSelectPos].is_free == 0 && mListCatalog[currentSelectPos].is_have_auth == 0) {
                        mIvVideoPlay.visibility = View.VISIBLE
                        mBtnSinglePay.visibility = View.VISIBLE
                        startActivity<ConfirmOrderActivity>("course_id" to course_id, "course_id_single" to course_id_single)
                    } else {
                        mViewModel.getVodStsToken(course_id, course_id_single)
                    }

                }
            }
        }
        progressSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The seek bar counts seconds, so a progress of 75 is formatted from 75000 ms.
                progressTv.text = TimeFormater.formatMs(progress * 1000L)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mAliyunVodPlayerView.pause()
            }

            // Converts seconds back to milliseconds for the player, for example progress 90 seeks
            // to 90000.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mAliyunVodPlayerView.start()
                mAliyunVodPlayerView.seekTo(seekBar.progress * 1000)
            }
        })
        // The message value's string form is parsed as a catalogue index, and a non-numeric value
        // throws. Unlike the play buttons, a locked item here only shows the single-pay button; no
        // order screen opens and the overlays are left unchanged.
        LiveDataBus.get().with("play").observe(this, Observer {
            it?.let {
                scrollTop()
                currentSelectPos = it.toString().toInt()
                course_id_single = mListCatalog[currentSelectPos].id
                if (mListCatalog[currentSelectPos].is_free == 0 && mListCatalog[currentSelectPos].is_have_auth == 0) {
                    mBtnSinglePay.visibility = View.VISIBLE
                } else {
                    mViewModel.getVodStsToken(course_id, course_id_single)
                }


            }
        })
    }


    private fun initAliyunPlayerView() {
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setTitleBarCanShow(false)
        // The cache directory sits under external storage, but the first argument passes false for
        // the cache switch.
        val sd = Environment.getExternalStorageDirectory()
        val path = sd.absolutePath + "/test_save_cache"
        mAliyunVodPlayerView.setPlayingCache(false, path, 60 * 60 /*时长, s */, 300 /*大小，MB*/);
        //设置播放器皮肤
        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
        //设置自动播放
        mAliyunVodPlayerView.setAutoPlay(true)
        // Each listener is a nested class holding a weak reference, so the player view does not
        // keep the activity reachable; once it is collected, callbacks do nothing.
        mAliyunVodPlayerView.setOnPreparedListener(MyPrepareListener(this))


        //监听网络状态发生变化回调
        mAliyunVodPlayerView.setNetConnectedListener(MyNetConnectedListener(this));

        mAliyunVodPlayerView.setOnCompletionListener(MyCompletionListener(this))
        mAliyunVodPlayerView.setOnTimeExpiredErrorListener(MyOnTimeExpiredErrorListener(this))

        // The player's brightness starts from the current window brightness.
        mAliyunVodPlayerView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));
        // 如果想做得更加细节，可以加上这项，查看日志
        mAliyunVodPlayerView.enableNativeLog();

        mAliyunVodPlayerView.setOnPlayStateClickListener(object : AliyunVodPlayerView.OnPlayStateClickListener {
            override fun onPlayBtnClick(playerState: Int) {
                Logger.e("===========playerState==============" + playerState)
                setPlayStatus(playerState)
            }

        })
        mAliyunVodPlayerView.setOnPlayProgressBtnClickListener(object : AliyunVodPlayerView.OnPlayProgressBtnClickListener {
            override fun onPlayBtnClick(position: Long) {
                Log.e("======", "================" + TimeFormater.formatMs(position))
                // The maximum comes from the item's second field in seconds, and the position in
                // ms is divided by 1000; for example, 125400 ms gives a progress of 125.
                progressSb.max = mListCatalog[currentSelectPos].second
                progressSb.progress = position.toInt() / 1000

            }

        })
    }

    /**
     * Clearing isPrapreed makes the next play click select and request a token again instead of
     * resuming the finished source.
     */
    private fun onCompletion() {
        mIvTopPlay.visibility = View.VISIBLE
        mIvVideoPlay.visibility = View.VISIBLE
        isPlay = false
        isPrapreed = false
        mAliyunVodPlayerView.pause()
        mIvPlayStatus.setImageResource(R.mipmap.icon_course_detail_playing)
    }

    /**
     * An offset of 0 means the app bar is fully expanded; it is written only when it differs.
     */
    fun scrollTop() {
        var params = appBarLayout.getLayoutParams() as CoordinatorLayout.LayoutParams
        var behavior = params.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (behavior.getTopAndBottomOffset() != 0) {
                behavior.setTopAndBottomOffset(0)
            }
        }
    }

    private fun setPlayStatus(playerState: Int) {
        // Only state 3 shows the pause icon and hides the video overlay; every other value shows
        // the play icon and the overlay.
        if (playerState == 3) {
            mIvPlayStatus.setImageResource(R.mipmap.icon_course_detail_pause)
            mIvVideoPlay.visibility = View.GONE

        } else {
            mIvPlayStatus.setImageResource(R.mipmap.icon_course_detail_playing)
            mIvVideoPlay.visibility = View.VISIBLE

        }
    }

    var aliyunVodPlayer: AliPlayer? = null

    var oldTime: Long = 0
    var isPlay = false

    /**
     * Builds the source from PlayParameter.PLAY_PARAM_TYPE. "localSource" uses PLAY_PARAM_URL with
     * a maximum delay of 5000, or 100 when the URL starts with artp. "vidsts" uses the fields the
     * token observer has just written. Any other type leaves the player untouched.
     */
    private fun setPlaySource() {
        if (PlayParameter.PLAY_PARAM_TYPE == "localSource") {
            val urlSource = UrlSource()
            urlSource.setUri(PlayParameter.PLAY_PARAM_URL);
            var maxDelayTime = 5000
            if (PlayParameter.PLAY_PARAM_URL.startsWith("artp")) {
                //artp协议的url，延时最大时间调小
                maxDelayTime = 100
            }
            if (mAliyunVodPlayerView != null) {
                val config: PlayerConfig = mAliyunVodPlayerView.getPlayerConfig()
                config.mMaxDelayTime = maxDelayTime
                config.mEnableSEI = true
                mAliyunVodPlayerView.setPlayerConfig(config)
                mAliyunVodPlayerView.setLocalSource(urlSource)

                aliyunVodPlayer?.setMirrorMode(IPlayer.MirrorMode.MIRROR_MODE_NONE);
            }
        } else if (PlayParameter.PLAY_PARAM_TYPE == "vidsts") {
            val vidSts: VidSts = VidSts()
            vidSts.setVid(PlayParameter.PLAY_PARAM_VID)
            vidSts.setRegion(PlayParameter.PLAY_PARAM_REGION)
            vidSts.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID)
            vidSts.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE)
            vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN)

            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.setVidSts(vidSts)
            }
        }
    }

    /**
     * When credentials expire, a fresh token is requested for the same item; the mVodStsTokenData
     * observer then rebuilds the source.
     */
    private fun onTimExpiredError() {
        mViewModel.getVodStsToken(course_id, course_id_single)
    }

    private fun onStsRetrySuccess(mVid: String, akid: String, akSecret: String, token: String) {
        PlayParameter.PLAY_PARAM_VID = mVid
        PlayParameter.PLAY_PARAM_AK_ID = akid
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecret
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token
        val vidSts: VidSts = VidSts()
        vidSts.setVid(PlayParameter.PLAY_PARAM_VID)
        vidSts.setRegion(PlayParameter.PLAY_PARAM_REGION)
        vidSts.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID)
        vidSts.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE)
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN)
        mAliyunVodPlayerView.setVidSts(vidSts)
    }


    override fun onBackPressed() {
        finish()
    }

    /**
     * Unregistering pairs with the register call in initView; both the standalone player and the
     * view's player are torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        aliyunVodPlayer?.release()
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy()
        }
    }

    /**
     * Sets the flag the two play overlays check before deciding whether to resume or to request a
     * token.
     */
    private fun onPrepared() {
        isPrapreed = true
    }

    /**
     * Forwards preparation to the activity only while the weak reference still resolves.
     */
    class MyPrepareListener(skinActivity: CourseDetailActivity) : IPlayer.OnPreparedListener {
        private val activityWeakReference: WeakReference<CourseDetailActivity>;

        override fun onPrepared() {
            var skinActivity = activityWeakReference?.get()
            skinActivity?.onPrepared()
        }

        init {
            activityWeakReference = WeakReference(skinActivity);
        }

    }
    //是否加载完成
    var isPrapreed = false

    /**
     * The portrait layout shows the title bar, the bottom bar and the status view; landscape hides
     * them so the player can fill the screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlayerViewMode()
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRlTitle.visibility = View.VISIBLE
            mLlcBottom.visibility = View.VISIBLE
            mStatus.visibility = View.VISIBLE
        } else {
            mRlTitle.visibility = View.GONE
            mLlcBottom.visibility = View.GONE
            mStatus.visibility = View.GONE

        }
    }

    /**
     * 更新播放器的显示模式
     */
    private fun updatePlayerViewMode() {
        if (mAliyunVodPlayerView != null) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //设置为竖屏模式
                val ll = mRlVideo.getLayoutParams() as LinearLayoutCompat.LayoutParams
                // Keeps a 16:9 frame in portrait: a width of 1080 gives 1080 * 9 / 16 = 607.5,
                // stored as 607.
                ll.height = (ScreenUtils.getWidth(this) * 9f / 16f).toInt()
                ll.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                mAliyunVodPlayerView.setSystemUiVisibility(View.VISIBLE)
                var flp = mAliyunVodPlayerView.getLayoutParams() as RelativeLayout.LayoutParams

                flp.height = (ScreenUtils.getWidth(this) * 9f / 16f).toInt()
                flp.width = ViewGroup.LayoutParams.MATCH_PARENT

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                //设置为横屏模式
                if (!isStrangePhone()) {
                    // Full-screen flags and immersive system UI are applied only to devices not
                    // matched by isStrangePhone.
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    mAliyunVodPlayerView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_FULLSCREEN  //hide statusBar
                                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                }
                // In landscape, both the container and the player view fill their parents.
                val ll = mRlVideo.getLayoutParams() as LinearLayoutCompat.LayoutParams
                ll.height = ViewGroup.LayoutParams.MATCH_PARENT
                ll.width = ViewGroup.LayoutParams.MATCH_PARENT

                var flp = mAliyunVodPlayerView.getLayoutParams() as RelativeLayout.LayoutParams
                flp.height = ViewGroup.LayoutParams.MATCH_PARENT
                flp.width = ViewGroup.LayoutParams.MATCH_PARENT

            }
        }
    }

    // 这些机型横屏时不设置全屏标志
    protected fun isStrangePhone(): Boolean {
        // Device names are compared case-insensitively. Because && binds tighter than ||, the "V4"
        // and "m1metal" devices match only with the paired Build.MANUFACTURER value; the others
        // match on the device name alone.
        val strangePhone = "mx5".equals(Build.DEVICE, true) || "Redmi Note2".equals(Build.DEVICE, true) || "Z00A_1".equals(Build.DEVICE, true) ||
                "hwH60-L02".equals(Build.DEVICE, true) || "hermes".equals(Build.DEVICE, true) || "V4".equals(Build.DEVICE, true) && "Meitu".equals(Build.MANUFACTURER, true) ||
                "m1metal".equals(Build.DEVICE, true) && "Meizu".equals(Build.MANUFACTURER, true)
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + strangePhone)
        return strangePhone
    }

    override fun dataObserver() {
        // Each delivery refreshes the header texts, the image, the catalogue and the detail URL
        // from the response's data object.
        mViewModel.mCourseDetailData.observe(this, Observer {
            it?.let {
                it.data?.let {
                    mTvTitle.text = it.name
                    mIvPic.loadBgUrl(this@CourseDetailActivity, it.img_url)
                    mTvPrice.text = "¥" + it.price
                    mTvVideoLength.text = "视频  " + it.second_txt
                    mTvUpdateStatus.text = "更新至" + it.current_num + "章" + "  " + it.current_num + "人已学习"
                    // The list is cleared and refilled rather than replaced, so the same instance
                    // is handed to the catalogue fragment after each reload.
                    mListCatalog.clear()
                    mListCatalog.addAll(it.items)
                    mCatalogueFragment.setData(mListCatalog)
                    mDetailFragment.setUrl(it.detail)
                }
            }
        })
        mViewModel.mAddLearnData.observe(this, Observer {
            it?.let {
                Logger.e("==============加入学习成功============")
            }
        })
        mViewModel.mVodStsTokenData.observe(this, Observer {
            it?.let {
                it.data?.let {
                    // The vid comes from the item selected when the response arrives, not from the
                    // response itself; only the credentials come from the token data.
                    PlayParameter.PLAY_PARAM_VID = mListCatalog[currentSelectPos].bid
                    PlayParameter.PLAY_PARAM_AK_ID = it.Credentials.AccessKeyId
                    PlayParameter.PLAY_PARAM_AK_SECRE = it.Credentials.AccessKeySecret
                    PlayParameter.PLAY_PARAM_SCU_TOKEN = it.Credentials.SecurityToken
                    // The item's type_txt chooses the layout: a match with the literal shows the
                    // video container, and anything else shows the audio bar and the picture with
                    // the item's duration text.
                    if (mListCatalog[currentSelectPos].type_txt == "视频") {
                        isPlay = true
                        mLlcVoice.visibility = View.GONE
                        mRlPic.visibility = View.GONE
                        mRlVideo.visibility = View.VISIBLE
                    } else {
                        mLlcVoice.visibility = View.VISIBLE
                        mRlPic.visibility = View.VISIBLE
                        mRlVideo.visibility = View.GONE
                        durationTv.text = mListCatalog[currentSelectPos].second_txt
                    }
                    // Learning is recorded every time a token arrives, including the refresh after
                    // an expiry error.
                    mViewModel.addLearn(course_id, course_id_single)

                    mBtnSinglePay.visibility = View.GONE
                    setPlaySource()
                }
            }
        })
    }

    /**
     * Runs on the main thread, and only the payment-success tag triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusListener(event: MyEvent) {
        if (event.tag == "Course_pay_success") {
            reLoad()
        }
    }

    /**
     * Forwards completion to the activity through a weak reference, so a destroyed activity is not
     * reset.
     */
    class MyCompletionListener(skinActivity: CourseDetailActivity) : IPlayer.OnCompletionListener {
        private val activityWeakReference: WeakReference<CourseDetailActivity>;
        override fun onCompletion() {
            var skinActivity = activityWeakReference?.get()
            skinActivity?.onCompletion()
        }

        init {
            activityWeakReference = WeakReference(skinActivity);
        }

    }

    /**
     * Turns the player's expired-credentials callback into a new token request on the activity, if
     * it is still reachable.
     */
    class MyOnTimeExpiredErrorListener : AliyunVodPlayerView.OnTimeExpiredErrorListener {
        internal var weakReference: WeakReference<CourseDetailActivity>

        constructor(activity: CourseDetailActivity) {
            weakReference = WeakReference(activity)
        }

        override fun onTimeExpiredError() {
            var activity = weakReference.get()
            activity?.let {
                it.onTimExpiredError()
            }
        }
    }

    /**
     * Forwards network-restored callbacks to the activity through a weak reference.
     */
    class MyNetConnectedListener : AliyunVodPlayerView.NetConnectedListener {
        var weakReference: WeakReference<CourseDetailActivity>

        constructor(activity: CourseDetailActivity) : super() {
            weakReference = WeakReference(activity)
        }

        override fun onReNetConnected(isReconnect: Boolean) {
            var activity = weakReference.get()
            activity?.let {
                it.onReNetConnected(isReconnect)
            }
        }

        override fun onNetUnConnected() {
            var activity = weakReference.get()
            activity?.let {

            }
        }

    }

    private fun onReNetConnected(isReconnect: Boolean) {

    }


}
