/*
 * Screen for composing a post from text and picked images, uploading each image to object storage
 * and then publishing the resulting URLs. Opening the screen asks the view model for an upload
 * token, and its data is passed to initOssData on a background thread. Pressing publish runs the
 * account checks and input checks, then starts one asynchronous upload per selected path. Each
 * successful upload adds its URL to imageUrl under a lock, and the callback whose addition makes
 * the count match selectList calls publish. The mPublish observer then closes the screen.
 */
package com.ixverel.appnew.dynamic

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.SwitchCompat
import android.util.Log
import android.view.View
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.FullyGridLayoutManager
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.GlideLoader
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.dynamic.adapter.PubulishImageAdapter
import com.ixverel.appnew.dynamic.model.ReleaseTheDynamicViewModel
import com.ixverel.appnew.mine.ui.VipCenterActivity
import com.ixverel.appnew.rxdialog.ChatLimitDialog
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageSelector

import kotlinx.android.synthetic.main.activity_release_the_dynamic.*
import org.jetbrains.anko.startActivity

//发布动态
class ReleaseTheDynamicActivity : LifecycleActivity<ReleaseTheDynamicViewModel>() {
    /**
     * Local paths from the image picker; the whole list is replaced on each picker result, and its
     * size is the number of uploads that must succeed before publishing.
     */
    private var selectList = ArrayList<String>()
    /**
     * Public URLs of finished uploads; upload callbacks may run off the main thread, so every
     * access locks on this list.
     */
    private var imageUrl = ArrayList<String>()
    /**
     * The adapter keeps the list it was built with, so each replacement of selectList is also
     * pushed to it through setData.
     */
    private val mImageAdapter: PubulishImageAdapter by lazy {
        PubulishImageAdapter(this, selectList)
    }
    private var is_forbid_comment: Int = 0 //是否禁止评论：0开启 1禁止
    override fun getLayoutId(): Int = R.layout.activity_release_the_dynamic

    override fun dataObserver() {
        // initOssData is run on a new plain thread, not on the main thread.
        mViewModel.mOssTokenData.observe(this, Observer {
            it?.let {
                Thread {
                    initOssData(it.data)
                }.start()
            }
        })

        // A non-null result shows its message, closes the loading dialog opened by uploadFile and
        // posts an empty string on the "publish_dynamics" bus channel before finishing.
        mViewModel.mPublish.observe(this, Observer {
            if (it != null) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                LoadDialog.dismiss(this)
                LiveDataBus.get().with("publish_dynamics").value = ""
                finish()
            }
        })
    }

    override fun initView() {
        super.initView()
        mViewModel.getOssTokenData()
    }

    override fun initData() {
        var manager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL, false
        )
        mRvDynamicsPic.layoutManager = manager
        mRvDynamicsPic.adapter = mImageAdapter
    }

    override fun initEvent() {
        mTvBack.setOnClickListener { finish() }
        mTvPubulish.setOnClickListener {
            // When iSex is 2, publishing needs iFaceAuthentication to be 1; otherwise it needs
            // iIsVip to be 1.
            if (iSex == 2) {
                if (iFaceAuthentication != 1) {
                    initAuthenticationPopWindow(it)
                    return@setOnClickListener
                }
            } else {
                if (iIsVip != 1) {
                    showChatLimitDialog()
                    return@setOnClickListener
                }
            }

            // Text and images are checked only after the account checks pass.
            if (mTvContent.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入发布内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (selectList.size == 0) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Clearing first means a retry counts from zero, so URLs left from an earlier partial
            // attempt cannot reach the target early.
            synchronized(imageUrl) { imageUrl.clear() }
            // Uploads run in parallel; LoadDialog.show is called once per file.
            for (index in 0 until selectList.size) {
                uploadFile(selectList[index])
            }
        }
        mSwitchCompatProhibitComments.setOnClickListener { v ->
            is_forbid_comment = if ((v as SwitchCompat).isChecked) 1 else 0
        }
        mImageAdapter.setOnItemClickListener(object : PubulishImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // The picker allows at least one and up to 9 images, offers the camera and starts
                // with the current selection already marked.
                val imageConfig = ImageConfig.Builder(GlideLoader())
                    .steepToolBarColor(resources.getColor(R.color.colorPrimary))
                    .titleBgColor(resources.getColor(R.color.colorPrimary))
                    .titleSubmitTextColor(resources.getColor(R.color.text_EEC67F))
                    .titleTextColor(resources.getColor(R.color.white))
                    .mutiSelect()
                    .mutiSelectMaxSize(9)
                    .showCamera()
                    .pathList(selectList)
                    .filePath("/ImageSelector/Pictures")
                    .build()
                ImageSelector.open(this@ReleaseTheDynamicActivity, imageConfig)            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data empties the selection whatever the request code is.
        if (data == null) {
            selectList.clear()
            mImageAdapter.setData(selectList)
        }
        // Only request code 1002 with RESULT_OK replaces the selection with the "select_result"
        // list.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            selectList.clear()
            selectList = data.getStringArrayListExtra("select_result")
            mImageAdapter.setData(selectList)
            for (path in selectList) {
                Log.i("ImagePathList", path)
            }
        }
    }


    private fun uploadFile(path: String) {
        LoadDialog.show(this)
        // The suffix keeps the dot, e.g. "/sdcard/a.jpg" gives ".jpg".
        val suffix = path.substring(path.lastIndexOf("."), path.length)
        // The object key is "images/", the current time from TimeUtils, a slash, the epoch
        // milliseconds and the suffix.
        val put = PutObjectRequest(
            "example-bucket", "images/" + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() + suffix,
            path
        )
        if (Constant.oss != null) {
            Constant.oss!!.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // With 3 images selected, the third success makes the size 3 and triggers
                    // publish with the switch state, the URLs and the text.
                    synchronized(imageUrl) {
                        imageUrl.add("http://images.example/" + request.objectKey)

                        if (imageUrl.size == selectList.size) {
                            mViewModel.publish(is_forbid_comment, imageUrl, mTvContent.text.toString())

                        }
                    }
                }

                // A failed upload adds no URL, so the count never matches and publish is not
                // called; the messages are shown on the UI thread.
                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    runOnUiThread {
                        if (clientException != null) {
                            LoadDialog.dismiss(this@ReleaseTheDynamicActivity)
                            Toast.makeText(
                                this@ReleaseTheDynamicActivity,
                                getString(R.string.check_net),
                                Toast.LENGTH_SHORT
                            ).show()
                            // 本地异常如网络异常等
                            clientException.printStackTrace()
                        }
                        if (serviceException != null) {
                            LoadDialog.dismiss(this@ReleaseTheDynamicActivity)
                            Toast.makeText(this@ReleaseTheDynamicActivity, "服务异常", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
        } else {
            // Without a storage client, nothing is uploaded; the dialog is closed and a wait
            // message is shown.
            LoadDialog.dismiss(this)
            Toast.makeText(
                this,
                resources.getString(R.string.please_waitting),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    //非会员发布动态时提示升级会员
    private fun showChatLimitDialog() {
        // Confirming the dialog opens VipCenterActivity with an empty promoter_user_id.
        ChatLimitDialog().newInstance("只有会员用户才能发布动态,是否去升级会员？", object : ChatLimitDialog.YesNoCallback {
            override fun onChat(view: View?) {
                startActivity<VipCenterActivity>("promoter_user_id" to "")

            }
        }).show(supportFragmentManager, "chatLimitDialog")
    }

    /**
     * Back simply finishes this screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
