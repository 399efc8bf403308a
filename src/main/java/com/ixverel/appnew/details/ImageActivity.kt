/*
 * Displays a one-photo-per-page gallery of Photo objects and sends fire requests through the view
 * model. initData builds the list, adapter and snapping from the intent extras. initEvent hooks
 * the adapter's fire callback, which records the position and calls fireUserPhoto with the uid and
 * that photo's id. When mfireUserPhotoData emits a non-null value, a "fire_pic" MyEvent carrying
 * the recorded position is posted on the default EventBus.
 */
package com.ixverel.appnew.details

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.arch.lifecycle.Observer
import android.view.WindowManager
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.ScrollLinearLayoutManager
import com.ixverel.appnew.details.adapter.ImageDetailsAdapter
import com.ixverel.appnew.details.model.ImageFireViewModel
import com.ixverel.appnew.event.MyEvent
import com.ixverel.appnew.home.rsp.Photo
import kotlinx.android.synthetic.main.activity_image.*
import org.greenrobot.eventbus.EventBus

class ImageActivity : LifecycleActivity<ImageFireViewModel>() {
    private var mViewpagerAdapter: ImageDetailsAdapter? = null
    var mList: ArrayList<Photo> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_image
    }

    private var uid = ""
    /**
     * Holds the position of the latest fire request; a second fire before the first response
     * arrives overwrites it, so the posted event carries the later position.
     */
    private var pos = 0
    override fun initView() {
        super.initView()
        showSuccess()
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun initData() {
        mList.clear()
        uid = intent.getStringExtra("uid")
        mList.addAll(intent.getSerializableExtra("list") as ArrayList<Photo>)

        var layoutManager = ScrollLinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRvPic.layoutManager = layoutManager

        mViewpagerAdapter = ImageDetailsAdapter(this@ImageActivity, mList, layoutManager)
        mRvPic.adapter = mViewpagerAdapter
        mRvPic.isNestedScrollingEnabled = false
        // A missing position extra or non-numeric text throws here.
        mRvPic.scrollToPosition(intent.getStringExtra("position").toInt())
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(mRvPic)
    }

    override fun initEvent() {
        // The safe call attaches the listener only if initData has already created the adapter.
        mViewpagerAdapter?.setOnFirePicListener(object : ImageDetailsAdapter.OnFirePicListener {
            override fun onFired(position: Int) {
                pos = position
                mViewModel.fireUserPhoto(uid, mList[position].id)
            }
        })
    }

    override fun dataObserver() {
        mViewModel.mfireUserPhotoData.observe(this, Observer {
            it?.let {
                EventBus.getDefault().post(MyEvent("fire_pic", pos))
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }
}
