/*
 * Shows a horizontally scrolling, read-only gallery of image strings passed in the launching
 * intent, opening at a given index. The "list" extra fills mList, which feeds the adapter, and the
 * "position" extra sets both the starting page and the "n/total" counter. A pager-change listener
 * keeps pos and the counter in step as the user swipes. The delete and bottom controls are hidden,
 * and the window is marked secure.
 */
package com.ixverel.appnew.details

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.VpRecyView
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.details.adapter.DynamicsImageAdapter
import kotlinx.android.synthetic.main.activity_mine_image.*

class DynamicsImageActivity : BaseActivity() {
    private var type = 1
    private var pos = 0
    var mList: ArrayList<String> = arrayListOf()
    private val mMineImageAdapter: DynamicsImageAdapter by lazy {
        DynamicsImageAdapter(R.layout.item_mine_image_detail, null)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_mine_image
    }

    override fun initView() {
        loadService.showSuccess()
        // FLAG_SECURE keeps these images out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // The check box is hidden only when the installed version name equals
        // Constant.ANDROID_VERSION.
        if(Constant.ANDROID_VERSION == PackageUtils.getVersionName(this)) {
            mCheckBox.visibility = View.GONE
        }else{
            mCheckBox.visibility = View.VISIBLE
        }

    }

    override fun initData() {
        mList.clear()
        mList.addAll(intent.getSerializableExtra("list") as ArrayList<String>)

        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRvPic.layoutManager = layoutManager

        mRvPic.adapter = mMineImageAdapter
        mMineImageAdapter.data.clear()
        mMineImageAdapter.setNewData(mList)
        // The extra is zero-based, so position "2" with five images shows "3/5"; a missing or
        // non-numeric extra makes parseInt throw NumberFormatException.
        mTvNowPosition.text = "${Integer.parseInt(intent.getStringExtra("position")) + 1}/${mList.size}"
        pos = Integer.parseInt(intent.getStringExtra("position"))
        mRvPic.setOnPagerPosition(pos)
    }

    override fun initEvent() {
        mTvDel.visibility = View.GONE
        mRlBottom.visibility = View.GONE
        mRvPic.setOnPagerChageListener(object : VpRecyView.onPagerChageListener {
            override fun onPagerChage(position: Int) {
                pos = position
                mTvNowPosition.text = "${pos + 1}/${mList.size}"
            }
        })


        mIvBack.setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
    }

}
