/*
 * Lets the user report another user. The reason buttons are built from the options that the view
 * model loads, and the pictures come from the image selector. On submit, each picture is uploaded
 * to object storage before the report goes out with their URLs. initView starts both requests, and
 * dataObserver reacts to their results. The upload callbacks hop back to the main thread, so
 * imageUrl is only changed there. Any report result closes the screen.
 */
package com.ixverel.appnew.mine.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.GlideLoader
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.mine.adapter.ReportImageAdapter
import com.ixverel.appnew.mine.model.ReportViewModel
import com.yancy.imageselector.ImageConfig
import com.yancy.imageselector.ImageSelector

import kotlinx.android.synthetic.main.activity_report.*

/**
 * 举报用户 (extra "uid"): a reason, up to 3 screenshots and a description.
 */
class ReportActivity : LifecycleActivity<ReportViewModel>() {
    // Id of the reported user, taken from the "uid" extra. It is turned into an Int only when the
    // report is sent.
    private var uid = ""
    // Local paths of the chosen pictures. Each picker result replaces the whole list, and the list
    // is handed back to the picker as its preselection.
    private var selectList = ArrayList<String>()
    // URLs of the pictures uploaded during the current submit. The list is cleared at each submit
    // and is complete once its size equals selectList's size.
    private val imageUrl = ArrayList<String>()
    // Set on a worker thread after initOssData returns. Until then, a submit that has pictures is
    // refused.
    private var ossReady = false
    private val mReportImageAdapter by lazy { ReportImageAdapter(this) }

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun initView() {
        super.initView()
        showSuccess()
        uid = intent.getStringExtra("uid") ?: ""
        // Both requests start here, and their results arrive in the observers set up in
        // dataObserver.
        mViewModel.getReportOption()
        mViewModel.getOssTokenData()
    }

    override fun initData() {
        // Four thumbnails per row.
        mRvPic.layoutManager = GridLayoutManager(this, 4)
        mRvPic.adapter = mReportImageAdapter
    }

    override fun initEvent() {
        mTvBack.setOnClickListener { finish() }
        // Position 0 is the upload slot: it opens the picker with the current pictures chosen.
        mReportImageAdapter.setOnItemClickListener(object : ReportImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (position != 0) return
                // Multi-select is capped at 3 pictures, with a camera tile shown and captures
                // saved under /ImageSelector/Pictures.
                val imageConfig = ImageConfig.Builder(GlideLoader())
                    .mutiSelect()
                    .mutiSelectMaxSize(3)
                    .showCamera()
                    .pathList(selectList)
                    .filePath("/ImageSelector/Pictures")
                    .build()
                ImageSelector.open(this@ReportActivity, imageConfig)
            }
        })
        mBtnSubmit.setOnClickListener {
            // The checks run in order: reason, then description, then upload readiness, which only
            // matters when pictures were chosen.
            if (mRgReason.checkedRadioButtonId == View.NO_ID) {
                Toast.makeText(this, "请选择举报原因", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (mEtContent.text.toString().isEmpty()) {
                Toast.makeText(this, "请填写举报描述", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (selectList.isNotEmpty() && !ossReady) {
                Toast.makeText(this, resources.getString(R.string.please_waitting), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            LoadDialog.show(this)
            // Clearing first lets a submit after a failed upload start counting from zero. With no
            // pictures, the report goes at once with an empty URL list.
            imageUrl.clear()
            if (selectList.isEmpty()) report() else selectList.forEach { uploadFile(it) }
        }
    }

    override fun dataObserver() {
        mViewModel.mReportOptionData.observe(this, Observer {
            // Each emission rebuilds the group from scratch. Every button's tag carries the reason
            // id that report() reads back.
            it?.data?.let { data ->
                mRgReason.removeAllViews()
                data.list.forEach { reason ->
                    val button = RadioButton(this)
                    button.text = reason.text
                    button.tag = reason.id
                    mRgReason.addView(button)
                }
            }
        })
        mViewModel.mOssTokenData.observe(this, Observer {
            // initOssData runs off the main thread, and ossReady is set only after it has
            // finished.
            it?.data?.let { token ->
                Thread {
                    initOssData(token)
                    ossReady = true
                }.start()
            }
        })
        mViewModel.mReportData.observe(this, Observer {
            // Any non-null result ends the flow: the loading dialog closes, the server's message
            // is shown and the screen finishes.
            if (it != null) {
                LoadDialog.dismiss(this)
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result replaces the selection. A missing list becomes an empty
        // one before it reaches the adapter.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            selectList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT) ?: ArrayList()
            mReportImageAdapter.setData(selectList)
        }
    }

    private fun report() {
        // The tag of the checked button is the reason id that dataObserver set.
        val type = findViewById<RadioButton>(mRgReason.checkedRadioButtonId).tag as Int
        mViewModel.report(type, imageUrl, mEtContent.text.toString(), uid.toInt())
    }

    /**
     * The report is sent once every picture has landed; a failed upload stops it.
     */
    private fun uploadFile(path: String) {
        // The suffix keeps the dot: a path ending in photo.jpg gives ".jpg". The object key then
        // joins a time folder, the current millis and this suffix.
        val suffix = path.substring(path.lastIndexOf("."), path.length)
        val put = PutObjectRequest(
            "example-bucket", "images/" + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() + suffix, path
        )
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                runOnUiThread {
                    // The callbacks arrive off the main thread, so the list is changed here. With
                    // 3 pictures, the third success makes the sizes 3 == 3 and sends the report,
                    // whatever order the uploads finish in; the URLs are stored in completion
                    // order.
                    imageUrl.add("http://images.example/" + request.objectKey)
                    if (imageUrl.size == selectList.size) report()
                }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // A failure only closes the loading dialog and shows a network hint. imageUrl can
                // then never reach selectList's size, so this submit sends nothing.
                runOnUiThread {
                    LoadDialog.dismiss(this@ReportActivity)
                    Toast.makeText(this@ReportActivity, getString(R.string.check_net), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // Back closes the screen directly.
    override fun onBackPressed() {
        finish()
    }
}
