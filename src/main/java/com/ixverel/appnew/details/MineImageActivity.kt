/*
 * Shows the user's photos as a horizontal pager, starting at the page named by the intent's
 * "position" extra, and lets the user delete the current photo or switch its type between 1 and 2
 * with the checkbox. Paging updates pos, the counter and the checkbox. Delete and type requests go
 * through the view model, and their LiveData results update the list and adapter and post
 * "change_pic_type" on LiveDataBus. Screenshots are blocked for the whole window.
 */
package com.ixverel.appnew.details

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager

import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.VpRecyView
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.details.adapter.MineImageAdapter
import com.ixverel.appnew.home.model.MineImageViewModel
import com.ixverel.appnew.home.rsp.Photo
import com.ixverel.appnew.rxdialog.OneButtonDialog
import kotlinx.android.synthetic.main.activity_mine_image.*

class MineImageActivity : LifecycleActivity<MineImageViewModel>() {

    var mList = ArrayList<Photo>()
    private val mMineImageAdapter by lazy { MineImageAdapter(R.layout.item_mine_image_detail, null) }
    private var pos = 0
    // Holds the type last requested from the checkbox: 2 when checked, 1 otherwise. The
    // type-change observer copies it into the photo at pos once the request succeeds.
    private var type = 1
    // Set only while a page change sets the checkbox from code, so that the checked-change
    // listener does not send a type request for that change.
    private var syncingCheck = false
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_image
    }

    override fun initView() {
        super.initView()
        loadService.showSuccess()
        //防止截屏
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Constant.ANDROID_VERSION.equals(PackageUtils.getVersionName(this))
    }

    override fun initData() {
        mList.clear()
        mList.addAll(intent.getSerializableExtra("list") as ArrayList<Photo>)
        mRvPic.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mRvPic.adapter = mMineImageAdapter
        mMineImageAdapter.data.clear()
        mMineImageAdapter.setNewData(mList)
        // The "position" extra is a 0-based string index. For example, "0" with 5 photos shows
        // "1/5", and the checkbox reflects whether that photo's type is 2.
        mTvNowPosition.text = "${intent.getStringExtra("position").toInt() + 1}/${mList.size}"
        mCheckBox.isChecked = mList[intent.getStringExtra("position").toInt()].type == 2
        pos = intent.getStringExtra("position").toInt()
        mRvPic.setOnPagerPosition(pos)
    }

    override fun initEvent() {
        mRvPic.setOnPagerChageListener(object : VpRecyView.onPagerChageListener {
            override fun onPagerChage(position: Int) {
                pos = position
                syncingCheck = true
                mCheckBox.isChecked = mList[pos].type == 2
                syncingCheck = false
                mTvNowPosition.text = "${pos + 1}/${mList.size}"
            }
        })

        mIvBack.setOnClickListener {
            finish()
        }

        mTvDel.setOnClickListener {
            //删除时
            if (mList.size == pos) {
                mViewModel.delUserPhotos(mList[pos - 1].id)  //如果是最后一个
            } else {
                mViewModel.delUserPhotos(mList[pos].id)
            }
        }
        mCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (syncingCheck) return@setOnCheckedChangeListener
            type = if (isChecked) 2 else 1
            // Sends the request for the photo at the current page. The local type changes only
            // when the result arrives.
            mViewModel.changeTypeUserPhotos(mList[pos].id, type)
        }
    }

    var list = ArrayList<Photo>()
    // Clears the shared list field and fills it with the photos whose is_real is 1, so each call
    // overwrites the list returned by the previous call.
    private fun getIsRealPic(): ArrayList<Photo> {
        list.clear()
        for (i in 0 until mList.size) {
            if (1 == mList[i].is_real) {
                list.add(mList[i])
            }
        }
        return list
    }

    override fun dataObserver() {
        mViewModel.mdelUserPhotosData.observe(this, Observer {
            it?.let {
                LiveDataBus.get().with("change_pic_type").value = "1"
                if (mList.size == pos) {  //最后一个的时候移除上个
                    mMineImageAdapter.remove(pos - 1)
                } else {
                    mMineImageAdapter.remove(pos)
                }
                // Keeps pos inside the list after a removal. For example, deleting the last of 3
                // photos at pos 2 leaves size 2, so pos becomes 1 and the counter reads "2/2".
                if (pos >= mList.size && mList.size > 0) pos = mList.size - 1
                // The counter is 1-based and shows the page now displayed at pos.
                mTvNowPosition.text = "${pos + 1}/${mList.size}"
                // Closes the screen once no photos are left.
                if (mMineImageAdapter.data.size <= 0) {
                    finish()
                }
            }
        })

        mViewModel.mchangeTypeUserPhotosData.observe(this, Observer {
            it?.let {
                mList[pos].type = type
                mMineImageAdapter.notifyItemChanged(pos)
                LiveDataBus.get().with("change_pic_type").value = "2"
            }
        })
    }

    // Asks for confirmation first. Confirming deletes the photo at pos through the same view-model
    // call that the delete button uses.
    private fun showOneButtonDialog() {
        OneButtonDialog().newInstance("删除相册中最后一张本人照片将取消你的真人认证，需要重新上传一张本人照片才能恢复真人认证，是否确认删除？"
            , false, object : OneButtonDialog.YesNoCallback {
                override fun onGo(view: View) {
                    mViewModel.delUserPhotos(mList[pos].id)
                }
            }).show(supportFragmentManager, "tips_auth")
    }

    override fun onBackPressed() {
        finish()
    }
}
