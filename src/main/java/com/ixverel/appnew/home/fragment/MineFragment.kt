/*
 * Implements the "mine" profile screen, which loads the signed-in user's profile, shows the avatar
 * and its review state, a draggable grid of photos and a row of dynamics images, and sends
 * uploads. MineViewModel's LiveData streams drive all display, and dataObserver() also copies
 * profile fields into the Preference-backed properties. Uploads follow one chain: a click, then
 * the permission checks, then the image-choice dialog, then onActivityResult. For avatars this
 * continues to a UCrop crop, Luban compression and the OSS put, whose success calls
 * updateUserInfo. The OSS token is fetched in initView, reLoad and onHiddenChanged, and uploadFile
 * stops with a toast while oss is still null.
 */
package com.ixverel.appnew.home.fragment

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.callback.ItemDragCallback
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadHeaderUrl
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.imutils.TimeRender
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.common.utils.PathUtils
import com.ixverel.appnew.common.utils.RealPathFromUriUtils
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.common.utils.UcropUtils
import com.ixverel.appnew.common.utils.UriToPath
import com.ixverel.appnew.details.ImageSelectActivity
import com.ixverel.appnew.details.MineImageActivity
import com.ixverel.appnew.dynamic.MyDynamicsActivity
import com.ixverel.appnew.home.adapter.MinePicAdapter
import com.ixverel.appnew.home.model.MineViewModel
import com.ixverel.appnew.home.rsp.Photo
import com.ixverel.appnew.mine.ui.BlackListActivity
import com.ixverel.appnew.mine.ui.HistoryActivity
import com.ixverel.appnew.mine.ui.MCoinActivity
import com.ixverel.appnew.mine.ui.MyLikeListActivity
import com.ixverel.appnew.mine.ui.RealAuthctivity
import com.ixverel.appnew.mine.ui.SettingsActivity
import com.ixverel.appnew.mine.ui.UpdateImformationActivity
import com.ixverel.appnew.mine.ui.VipCenterActivity
import com.ixverel.appnew.rx.RxPhotoTool
import com.ixverel.appnew.rxdialog.InviteCodeDialog
import com.ixverel.appnew.rxdialog.OneButtonDialog
import com.ixverel.appnew.rxdialog.PermissionTipsDialog1
import com.ixverel.appnew.rxdialog.RxDialogChooseImage
import com.yalantis.ucrop.UCrop

import io.reactivex.functions.Consumer
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_mine.*

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Besides the base fragment lifecycle, it handles all view clicks itself and serves as the
 * pull-to-refresh listener for mSmartRefreshLayout.
 */
class MineFragment : LifecycleFragment<MineViewModel>(), View.OnClickListener,
    OnRefreshListener {
    /**
     * Each Preference-delegated property reads and writes the value stored under the quoted key,
     * falling back to the second argument; dataObserver refreshes them on every profile response.
     */
    private var mAvatar by Preference("avatar", "")
    private var mTel by Preference("phone", "")
    private var mIsVip by Preference("is_vip", 0)
    private var mSex by Preference("sex", 1)
    private var mCoin by Preference("coin", 0)
    private var mIsPromoter by Preference("ispromoter", 0)
    private var mIsRealUser by Preference("isrealuser", 0)
    private var mAlipay by Preference("Alipay", "")
    private var mAlipayNickName by Preference("alipaynickname", "")
    private var mAuthentication by Preference("authentication", 1)
    /**
     * Selects the branch in onActivityResult: true means the picked image becomes the avatar and
     * goes through crop and upload, false means it is handed to ImageSelectActivity as a photo.
     */
    private var isUploadHeadpic = false
    private var mUpdateUserInfoTime by Preference("update_user_info_time", "")
    /**
     * Mirrors the photos of the latest profile response; it is set in initData, so it must not be
     * read before that.
     */
    lateinit var mList: ArrayList<Photo>
    /**
     * Scratch list reused by getIsRealPic, which clears and refills this same instance on every
     * call.
     */
    var list = ArrayList<Photo>()
    /**
     * Holds the crop output URI once a crop succeeds; initView seeds it with a resource URI so the
     * lateinit property always has a value.
     */
    private lateinit var resultUri: Uri
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reLoad()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Requests an OSS token right away so that oss can be ready before the first upload.
     */
    override fun initView() {
        super.initView()
        mViewModel.getOssTokenData()
        val resources = activity!!.resources
        val uri = Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + resources.getResourcePackageName(R.mipmap.icon_def)
                    + "/" + resources.getResourceTypeName(R.mipmap.icon_def)
                    + "/" + resources.getResourceEntryName(R.mipmap.icon_def)
        )
        resultUri = uri

        // The picture tip stays laid out but invisible when the installed version name equals
        // Constant.ANDROID_VERSION, and is shown for any other version.
        if (Constant.ANDROID_VERSION == PackageUtils.getVersionName(activity)) {
            mTvPicTips.visibility = View.INVISIBLE
        } else {
            mTvPicTips.visibility = View.VISIBLE
        }
    }

    /**
     * A result with this request code re-runs checkPermission in onActivityResult whatever the
     * result code.
     */
    private val CAMERA_REQUEST_CODE = 1006
    /**
     * Created lazily on first access in initData with no initial data; rows are later replaced by
     * setNewData from the profile observer.
     */
    private val mMinePicAdapter: MinePicAdapter by lazy {
        MinePicAdapter(
            R.layout.item_mine_pic, null
        )
    }
    /**
     * Set by checkPermission to the external-storage folder it creates before the image chooser
     * opens.
     */
    private var mFilePath: String = ""
    override fun initData() {

        mList = arrayListOf()
        // Four columns, so for example six photos lay out as two rows of four and two.
        mRvMinePic.layoutManager = GridLayoutManager(activity, 4)
        mRvMinePic.adapter = mMinePicAdapter
        mMinePicAdapter.addData(mList)
        // Lets the user drag grid items to reorder them; the adapter reports each move through
        // OnMovePhotoListener, which is registered in initEvent.
        val imagesCallback = ItemDragCallback(mMinePicAdapter)
        ItemTouchHelper(imagesCallback).attachToRecyclerView(mRvMinePic)
        mViewModel.getMineData()
    }

    /**
     * Load-more is disabled because the screen only refreshes the whole profile; every listed view
     * funnels into onClick.
     */
    override fun initEvent() {
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mRIvHeadPic.setOnClickListener(this)
        mLlcVip.setOnClickListener(this)
        mRlhistory.setOnClickListener(this)
        mLlcMoney.setOnClickListener(this)
        mTvUpdatePic.setOnClickListener(this)
        mLlcMineEmpty.setOnClickListener(this)
        mRlMyDynamic.setOnClickListener(this)
        mLlcLike.setOnClickListener(this)
        mLlcBlackList.setOnClickListener(this)
        mTvRestore.setOnClickListener(this)
        mIvSettings.setOnClickListener(this)
        mTvEditData.setOnClickListener(this)
        iv_edit.setOnClickListener(this)

        mRlCreateInvite.setOnClickListener(this)
        // Opens MineImageActivity with the adapter's full data and the tapped index passed as a
        // string.
        mMinePicAdapter.setOnItemClickListener { adapter, _, position ->
            startActivity<MineImageActivity>(
                "list" to adapter.data,
                "position" to position.toString()
            )
        }
        // Forwards each completed drag to the view model so the server order follows the grid
        // order.
        mMinePicAdapter.setOnMovePhotoListener(object : MinePicAdapter.OnMovePhotoListener {
            override fun onMoved(photoID: Int, fromPosition: Int, toPosition: Int) {
                mViewModel.sortPhotos(photoID, fromPosition, toPosition)
            }
        })
    }

    /**
     * Pull-to-refresh and the LiveDataBus events all end here, fetching a new OSS token together
     * with the profile.
     */
    override fun reLoad() {
        mViewModel.getOssTokenData()
        mViewModel.getMineData()
    }

    /**
     * Every observer is bound to this fragment's lifecycle, so updates arrive only while it is
     * active.
     */
    override fun dataObserver() {
        mViewModel.mMineData.observe(this, Observer {
            it?.let {
                // With a null data body no view or preference is touched, but the refresh
                // indicator is still stopped at the end.
                if (it.data != null) {
                    if (it.data!!.userInfo.sex == 1) {
                        mTvTips.text = "有照片才能吸引女士哦"
                    } else {
                        mTvTips.text = "有照片才能吸引男士哦"
                    }

                    //先清空  然后添加
                    mLlcDynamicsPic.removeAllViews()
                    // initPraises only appends views, so clearing mLlcDynamicsPic first stops
                    // images from stacking up on repeated refreshes.
                    initPraises(it.data!!.userInfo.community)

                    // Copies the profile into the shared fields and preferences that onClick and
                    // the upload path read later.
                    mNickName = it.data!!.userInfo.nickname
                    mTel = it.data!!.userInfo.phone
                    mIsVip = it.data!!.userInfo.is_vip
                    mSex = it.data!!.userInfo.sex
                    mCoin = it.data!!.userInfo.coin
                    mIsPromoter = it.data!!.userInfo.is_promoter
                    mIsRealUser = it.data!!.userInfo.is_real_user
                    mAlipay = it.data!!.userInfo.myp
                    mAlipayNickName = it.data!!.userInfo.myp_realname
                    mAuthentication = it.data!!.userInfo.authentication
                    iFaceAuthentication = it.data!!.userInfo.face_authentication
                    mAvatar = it.data!!.userInfo.avatar
                    // The badge hides at 0 and caps at 99, so 5 shows "5" and 150 shows "99".
                    if (it.data!!.userInfo.notify_amount == 0) {
                        mTvNewDyCount.visibility = View.GONE
                    } else if (it.data!!.userInfo.notify_amount > 99) {
                        mTvNewDyCount.visibility = View.VISIBLE
                        mTvNewDyCount.text = "99"
                    } else {
                        mTvNewDyCount.text = it.data!!.userInfo.notify_amount.toString()
                        mTvNewDyCount.visibility = View.VISIBLE
                    }

                    // Constant.mHeadPic gets the approved avatar even while a newer one is under
                    // review.
                    Constant.mHeadPic = mAvatar
                    // Status 0 shows the approved avatar with no flag. Statuses -1, 1 and 3 show
                    // check_avatar_url with a flag text and colour, and any other value shows the
                    // avatar with no flag.
                    if (it.data!!.userInfo.check_avatar_status == 0) {
                        mTvHeaderFlag.visibility = View.GONE
                        mRIvHeadPic.loadUrl(activity, it.data!!.userInfo.avatar)
                        mIvYrzzl.visibility = View.VISIBLE
                    } else if (it.data!!.userInfo.check_avatar_status == -1) {
                        // 未通过
                        mRIvHeadPic.loadUrl(activity, it.data!!.userInfo.check_avatar_url)
                        mTvHeaderFlag.text = "审核未通过"
                        mTvHeaderFlag.setTextColor(resources.getColor(R.color.text_F45047))
                        mTvHeaderFlag.visibility = View.VISIBLE
                    } else if (it.data!!.userInfo.check_avatar_status == 1) {
                        // 审核中
                        mRIvHeadPic.loadUrl(activity, it.data!!.userInfo.check_avatar_url)
                        mTvHeaderFlag.text = "审核中"
                        mTvHeaderFlag.setTextColor(resources.getColor(R.color.white))
                        mTvHeaderFlag.visibility = View.VISIBLE
                    } else if (it.data!!.userInfo.check_avatar_status == 3) {
                        // 敏感屏蔽
                        mRIvHeadPic.loadUrl(activity, it.data!!.userInfo.check_avatar_url)
                        mTvHeaderFlag.text = "敏感屏蔽中"
                        mTvHeaderFlag.setTextColor(resources.getColor(R.color.text_F45047))
                        mTvHeaderFlag.visibility = View.VISIBLE
                    } else {
                        mTvHeaderFlag.visibility = View.GONE
                        mRIvHeadPic.loadUrl(activity, it.data!!.userInfo.avatar)
                    }
                    mTvNickName.text = it.data!!.userInfo.nickname
                    // For sex 1 the VIP icon is set and, if VIP, the expiry date goes into
                    // mTvAuthTips; that tip is hidden again a few lines below in every case.
                    if (mSex == 1) {
                        mIvSex.setImageResource(R.mipmap.icon_boy)
                        mIvVip.setImageResource(R.mipmap.icon_vip)
                        if (it.data!!.userInfo.is_vip == 1) {
                            mTvAuthTips.text = it.data!!.userInfo.vip_end_time + "到期"
                        }
                    } else {
                        mIvSex.setImageResource(R.mipmap.icon_item_girl)
                    }
                    // With face authentication the badge switches to the real-person icon, but it
                    // is hidden again when mSex is 1.
                    if (iFaceAuthentication == 1) {
                        mIvVip.visibility = if (mSex == 1) View.GONE else View.VISIBLE
                        mIvVip.setImageResource(R.mipmap.icon_reallywoman)
                    }
                    mTvAuthTips.visibility = View.GONE

                    // The same entry reads as the member centre for sex 1. For other users it
                    // reflects real-person authentication: 0 prompts to authenticate, 1 shows
                    // done, and any other value shows under review.
                    if (it.data!!.userInfo.sex == 1) {
                        mIvVipIcon.setImageResource(R.mipmap.icon_members)
                        mIvVipTxt.text = "会员中心"
                    } else {
                        mIvVipIcon.setImageResource(R.mipmap.icon_realcertification)
                        if (it.data!!.userInfo.authentication == 0) {
                            mIvVipTxt.text = "去真人认证"
                        } else if (it.data!!.userInfo.authentication == 1) {
                            mIvVipTxt.text = "已真人认证"

                        } else {
                            mIvVipTxt.text = "审核中"
                        }
                    }
                    mTvNumberOfVisitors.text = it.data!!.userInfo.haveReadFireCount.toString()
                    mTvHistoryCount.text = it.data!!.userInfo.viewMeCount.toString()

                    // An empty photo list swaps the grid for the mLlcMineEmpty placeholder, which
                    // onClick treats as an add-photo button.
                    if (it.data!!.userInfo.photos.isEmpty()) {
                        mLlcMineEmpty.visibility = View.VISIBLE
                        mRvMinePic.visibility = View.GONE
                    } else {
                        mLlcMineEmpty.visibility = View.GONE
                        mRvMinePic.visibility = View.VISIBLE
                    }
                    // mList and the adapter are both cleared and then given the new photos, so a
                    // refresh replaces rows rather than appending them.
                    mMinePicAdapter.data.clear()
                    mList.clear()
                    mList.addAll(it.data!!.userInfo.photos)
                    mMinePicAdapter.setNewData(it.data!!.userInfo.photos)

                    // auth_switch 1 hides the invite entry but keeps its space in the layout.
                    if (it.data!!.userInfo.auth_switch == 1) {
                        mRlCreateInvite.visibility = View.INVISIBLE
                    } else {
                        mRlCreateInvite.visibility = View.VISIBLE
                    }

                    // Records the local time of this successful load under update_user_info_time.
                    mUpdateUserInfoTime =
                        TimeRender.getDateTimeFromMillisecondNotHour(System.currentTimeMillis())
                }
            }
            // Runs for every emission, including null or data-less ones, so a pull-to-refresh
            // always stops spinning.
            mSmartRefreshLayout.finishRefresh()
        })
        // Fires after updateUserInfo succeeds with a new avatar URL. The avatar is shown as under
        // review straight away, and RongIM's cached user info is updated so chat views pick up the
        // new picture.
        mViewModel.mUpdateUserInfo.observe(this, Observer {
            it?.let {
                mTvHeaderFlag.text = "审核中"
                mTvHeaderFlag.setTextColor(resources.getColor(R.color.white))
                mTvHeaderFlag.visibility = View.VISIBLE
                mRIvHeadPic.loadHeaderUrl(activity, mHeadPicUrl)
                // 头像更改成功  重新刷新用户缓存
                RongIM.getInstance().refreshUserInfoCache(
                    UserInfo(
                        sUid,
                        mNickName,
                        Uri.parse(mHeadPicUrl)
                    )
                )
            }
        })

        // Each new token is handed to initOssData on a freshly started thread, off the main
        // thread.
        mViewModel.mOssTokenData.observe(this, Observer {
            it?.let {
                // A new thread is started for every token emission, including those from reLoad
                // and onHiddenChanged.
                Thread {
                    initOssData(it.data)
                }.start()
            }
        })
        // After clearFireUserPhoto succeeds the visitor counter is reset locally to 0 without
        // waiting for a reload.
        mViewModel.mclearFireUserPhotoData.observe(this, Observer {
            it?.let {
                mTvNumberOfVisitors.text = "0"
            }
        })
        mViewModel.mSortPhotosData.observe(this, Observer {
        })

        // Shows a confirmation toast only when the invite-code request returns a data body.
        mViewModel.mInviteCodeData.observe(this, Observer {
            it?.let {
                if (it.data != null) {
                    toast("已提交申请，请注意官方消息")
                }
            }
        })
        // These three bus events each trigger a full reload, so other screens can make this
        // profile refresh.
        LiveDataBus.get().with("upload_pic").observe(this, Observer {
            reLoad()
        })
        LiveDataBus.get().with("change_pic_type").observe(this, Observer {
            reLoad()
        })
        LiveDataBus.get().with("auth_succ").observe(this, Observer {
            reLoad()
        })
    }

    /**
     * The profile is fetched again on every resume, on top of the fetch in initData.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getMineData()
    }

    /**
     * Full URL of the last uploaded avatar, built in uploadFile and read by the mUpdateUserInfo
     * observer.
     */
    private var mHeadPicUrl: String = ""
    /**
     * Codes 5002 and 5001 come back from the gallery and the camera, and UCrop.REQUEST_CROP comes
     * back from the crop step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This check is separate from the when below, so code 1006 only re-requests permissions.
        if (requestCode == CAMERA_REQUEST_CODE) {
            checkPermission()
        }
        when (requestCode) {
            // 从相册选择图片
            5002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Gallery picks for the avatar go to UCrop first; other picks are turned into
                    // a file path and opened in ImageSelectActivity.
                    if (isUploadHeadpic) {
                        UcropUtils.startUCrop(this, data?.data)
                    } else {
                        // From Android N onward the path comes from PathUtils, and on older
                        // versions from RealPathFromUriUtils.
                        val filePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            PathUtils.getFilePathFromURI(activity, data?.data)
                        } else {
                            RealPathFromUriUtils.getRealPathFromUri(activity, data?.data)
                        }
                        startActivity<ImageSelectActivity>("path" to filePath)
                    }
                }
            }
            //裁剪--回调结果处理
            UCrop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The crop output is kept in resultUri and compressed; zipPic then uploads it
                    // through the Luban listener.
                    resultUri = UCrop.getOutput(data!!)!!
                    try {
                        zipPic(resultUri)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // A crop error is printed and reported by toast; any other result code, such
                    // as a cancel, is ignored.
                    UCrop.getError(data!!)?.printStackTrace()
                    toast("图片裁剪失败")
                }
            }
            // 拍照
            5001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (isUploadHeadpic) {
                        // Camera shots are read back from RxPhotoTool.imageUriFromCamera rather
                        // than from the result intent.
                        UcropUtils.startUCrop(this, RxPhotoTool.imageUriFromCamera)
                    } else {
                        val filePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            PathUtils.getFilePathFromURI(activity, RxPhotoTool.imageUriFromCamera)
                        } else {
                            RealPathFromUriUtils.getRealPathFromUri(activity, RxPhotoTool.imageUriFromCamera)
                        }
                        startActivity<ImageSelectActivity>("path" to filePath)
                    }
                }
            }
        }
    }

    /**
     * Path of the file that was last handed to uploadFile, either compressed or uncompressed.
     */
    private var mImagePath: String = ""

    /**
     * Luban leaves files under about 400 KB uncompressed and the filter skips empty paths and
     * GIFs. Output goes to getPath(), and the listener shows the loading dialog on start and
     * uploads the result on success.
     */
    private fun zipPic(uri: Uri) {
        Luban.with(activity)
            .load(uri) // 传输源
            .ignoreBy(400) // 忽略不压缩图片的大小
            .setTargetDir(getPath()) // 设置输出目录
            .filter { path ->
                !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))
            }.setCompressListener(object : OnCompressListener {
                // The dialog is dismissed here, but uploadFile shows it again at once for the
                // upload.
                override fun onSuccess(file: File) {
                    LoadDialog.dismiss(activity)
                    mImagePath = file.absolutePath

                    uploadFile(mImagePath)
                }

                // Shows the loading dialog while compression runs.
                override fun onStart() {
                    LoadDialog.show(activity)
                }

                override fun onError(e: Throwable) {
                    // On compression failure the uncompressed path is uploaded instead and mBtnGoOn
                    // is re-enabled.
                    mImagePath = UriToPath.getPathFromUri(activity, uri)
                    mBtnGoOn.isEnabled = true
                    LoadDialog.dismiss(activity)
                    uploadFile(mImagePath)
                }
            }).launch()
    }

    /**
     * Returns external storage plus /Luban/image/, whether or not mkdirs created the folder;
     * mkdirs returns false when it already exists.
     */
    private fun getPath(): String {
        val path =
            Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        if (file.mkdirs()) {
        }
        return path
    }


    /**
     * Both the avatar and the update-photo button start the same permission flow and differ only
     * in isUploadHeadpic.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mTvUpdatePic, R.id.mRIvHeadPic -> {
                if (v.id == R.id.mRIvHeadPic) {
                    isUploadHeadpic = true
                    // Above API 23 the storage grants are checked first and a tips dialog may be
                    // shown; otherwise checkPermission requests them straight away.
                    if (Build.VERSION.SDK_INT > 23) {
                        checkGrantedPermission()
                    } else {
                        checkPermission()
                    }
                } else {
                    // Sex 1 may always add photos. Other users need face authentication, and
                    // without it they get the prompt that leads to RealAuthctivity.
                    if (mSex == 1) {
                        isUploadHeadpic = false
                        if (Build.VERSION.SDK_INT > 23) {
                            checkGrantedPermission()
                        } else {
                            checkPermission()
                        }
                    } else {
                        if (iFaceAuthentication == 1) {
                            isUploadHeadpic = false
                            if (Build.VERSION.SDK_INT > 23) {
                                checkGrantedPermission()
                            } else {
                                checkPermission()
                            }
                        } else {
                            showOneButtonDialogAuth()
                        }
                    }
                }
            }
            R.id.mLlcVip -> {
                startActivity<VipCenterActivity>(
                    "promoter_user_id" to "",
                    "name" to mTvNickName.text
                )
            }
            R.id.mLlcMoney -> {
                startActivity<MCoinActivity>()
            }
            R.id.mLlcBlackList -> {
                startActivity<BlackListActivity>()
            }
            R.id.mTvRestore -> {
                mViewModel.clearFireUserPhoto()
            }
            R.id.mRlMyDynamic -> {
                startActivity<MyDynamicsActivity>()
                // Hides the new-dynamics badge locally; the next profile load sets it again from
                // notify_amount.
                mTvNewDyCount.visibility = View.GONE
            }
            R.id.mLlcLike -> {
                startActivity<MyLikeListActivity>()
            }
            R.id.mRlhistory -> {
                startActivity<HistoryActivity>()
            }

            R.id.mIvSettings -> {
                startActivity<SettingsActivity>()
            }
            R.id.iv_edit -> {
                startActivity<UpdateImformationActivity>()
            }
            R.id.mRlCreateInvite -> {
                // Only when iSex and iIsVip are both 1 does the invite dialog open; otherwise a
                // toast explains the rule.
                if (iSex == 1) {
                    if (iIsVip == 1) {
                        showInviteCodeDialog()
                    } else {
                        toast("只有vip用户才能申请邀请码")
                    }
                } else {
                    toast("只有男性vip用户才能申请邀请码")
                }
            }
            R.id.mLlcMineEmpty -> {
                // The empty-photo placeholder adds a photo rather than an avatar and skips the
                // pre-check dialog.
                isUploadHeadpic = false
                checkPermission()
            }
            else -> {
            }
        }
    }

    /**
     * Requests camera and both storage permissions. requestEach emits one Permission per name, so
     * accept runs once for each of the three.
     */
    private fun checkPermission() {
        activity?.let {
            RxPermissions(it)
                .requestEach(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            // Only a granted WRITE_EXTERNAL_STORAGE creates the folder and opens
                            // the chooser. A camera grant alone does nothing, and denials have no
                            // effect.
                            when (permission.name) {

                                // Creates the external /visa/IMG/ folder before the chooser is
                                // shown, then opens the image-choice dialog.
                                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                    mFilePath =
                                        Environment.getExternalStorageDirectory().path + "/visa/IMG/"
                                    val dirs = File(mFilePath)
                                    if (!dirs.exists()) {
                                        dirs.mkdirs()
                                    }
                                    initDialogChooseImage()
                                }
                            }
                        } else {
                            if (permission.shouldShowRequestPermissionRationale) {
                            }
                        }
                    }
                })
        }
    }

    /**
     * Opens the chooser with the title layout, bound to this fragment.
     */
    private fun initDialogChooseImage() {
        val dialog = RxDialogChooseImage(this, RxDialogChooseImage.LayoutType.TITLE)
        dialog.show()
    }

    /**
     * Keeps only photos with is_real equal to 1, so is_real values of 1, 0 and 1 give two items,
     * in mList order.
     */
    private fun getIsRealPic(): ArrayList<Photo> {
        list.clear()
        for (i in 0 until mList.size) {
            if (mList[i].is_real == 1) {
                list.add(mList[i])
            }
        }
        return list
    }

    /**
     * Offers an upload for real-person authentication; confirming starts the non-avatar permission
     * flow.
     */
    private fun showOneButtonDialog() {
        val dialog = OneButtonDialog()
        dialog.newInstance(
            "是否上传一张照片到相册中，进行真人认证？",
            false,
            object : OneButtonDialog.YesNoCallback {
                override fun onGo(view: View) {
                    isUploadHeadpic = false
                    checkPermission()
                }
            }).show(childFragmentManager, "tips_auth")
    }

    /**
     * Confirming the dialog asks the view model for an invite code, and the result lands in the
     * mInviteCodeData observer.
     */
    private fun showInviteCodeDialog() {
        val dialog = InviteCodeDialog()
        dialog.newInstance(
            object : InviteCodeDialog.YesNoCallback {
                override fun onGo(view: View) {
                    mViewModel.getInviteCode()
                }
            }).show(childFragmentManager, "inviteCode")
    }

    /**
     * Puts the file to OSS under a key built from the current time plus the file's own extension,
     * so a file ending in .jpg gets a key ending in .jpg.
     */
    private fun uploadFile(filePath: String) {
        LoadDialog.show(activity)
        // 对象键：images/日期/时间戳+文件扩展名
        val str = "images/" + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() +
                filePath.substring(filePath.lastIndexOf("."), filePath.length)

        // The request is built before the null check on oss; when oss is missing no upload starts
        // and the loading dialog is dismissed.
        val put = PutObjectRequest("example-bucket", str, filePath)
        if (oss == null) {
            LoadDialog.dismiss(activity)
            toast(resources.getString(R.string.please_waitting))
            return
        }
        // An asynchronous put whose callbacks report either success or a client or service
        // failure.
        oss.asyncPutObject(put, object :
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // The public URL is a fixed prefix plus the object key; updateUserInfo then sends
                // it to the server.
                mHeadPicUrl = "http://oss.example/" + request.objectKey
                mViewModel.updateUserInfo(mHeadPicUrl)

            }

            override fun onFailure(
                request: PutObjectRequest,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // Failures are switched onto the UI thread before touching the dialog or showing a
                // toast. A client error suggests checking the network, and a service error shows a
                // generic message.
                activity?.runOnUiThread {
                    clientException?.apply {
                        LoadDialog.dismiss(activity)
                        toast(getString(R.string.check_net))
                        printStackTrace()
                    }
                    serviceException?.apply {
                        LoadDialog.dismiss(activity)
                        toast("服务异常")
                    }
                }
            }
        })
    }

    //Fragment要向用户显示或隐藏时调用这个方法。当hidden为true时，fragment对用户不可见。当hidden为false时，fragment对用户是可见的。
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again fetches a new OSS token.
        if (!hidden) {
            mViewModel.getOssTokenData()
        }
    }

    // 多个图片
    private fun initPraises(urls: ArrayList<String>) {
        // Adds one RoundImageView per URL, so three URLs give three images in list order; the
        // views are inflated unattached and then added.
        val inflater = LayoutInflater.from(activity)
        val len = urls.size
        for (i in 0 until len) {
            val imageView =
                inflater.inflate(R.layout.item_person_detail_dynamics_pic, mLlcDynamicsPic, false) as RoundImageView
            imageView.loadUrl(activity, urls[i])
            mLlcDynamicsPic.addView(imageView)
        }
    }

    /**
     * Shown on the activity's fragment manager. Confirming opens RealAuthctivity, after which an
     * auth_succ bus event reloads the profile.
     */
    private fun showOneButtonDialogAuth() {
        val dialog = OneButtonDialog()
        dialog.newInstance(
            "您还没有进行面容识别，未进行面容识别的女性用户将不能进行该项操作，您要去面容识别吗？",
            true,
            object : OneButtonDialog.YesNoCallback {
                override fun onGo(view: View) {
                    startActivity<RealAuthctivity>()
                }
            }).show(activity?.supportFragmentManager, "tips_auth")
    }

    /**
     * Used above API 23. If either storage permission is denied, a tips dialog comes first and its
     * OK button starts the system request; cancelling does nothing.
     */
    fun checkGrantedPermission() {
        val lacksPermissionReadExternalStorage =
            activity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
        val lacksPermissionWriteExternalStorage =
            activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
        // With both storage permissions granted the dialog is skipped and the camera request
        // starts at once.
        if (lacksPermissionReadExternalStorage || lacksPermissionWriteExternalStorage) {
            val dialog = PermissionTipsDialog1.getInstance()
            dialog.setCallback(object : PermissionTipsDialog1.YesNoCallback {
                override fun onOk() {
                    checkPermission()
                }

                override fun oncancel() {
                }
            })
            dialog.show(childFragmentManager, "checkGrantedPermission")
        } else {
            checkPermission()
        }

    }
}
