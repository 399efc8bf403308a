/*
 * Pages through Photo objects, one PhotoView page each, loading content with loadUrl.
 * instantiateItem inflates the page, adds it to the container and returns the view itself as the
 * page key. That is why isViewFromObject compares by equality and destroyItem casts the key back
 * to a View to remove it.
 */
package com.ixverel.appnew.details.adapter

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.chrisbanes.photoview.PhotoView
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.home.rsp.Photo

class MineViewpagerAdapter(var mList: ArrayList<Photo>) : PagerAdapter() {

    /**
     * Points at the PhotoView of whichever page was instantiated last, not necessarily the page on
     * screen.
     */
    lateinit var mPhotoView: PhotoView

    override fun isViewFromObject(p0: View, p1: Any): Boolean {
        return p0 == p1
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = LayoutInflater.from(container.context).inflate(R.layout.item_mine_image_detail, container, false)
        mPhotoView = v.findViewById(R.id.mPhotoView)
        loadUrl(mPhotoView, container.context, mList[position].content)
        container.addView(v)
        return v
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
