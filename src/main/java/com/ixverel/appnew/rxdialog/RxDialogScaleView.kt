package com.ixverel.appnew.rxdialog

import android.app.Dialog
import android.content.Context

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.ixverel.appnew.R

/**
 * Full-screen picture that can be zoomed with the fingers; a tap closes it.
 */
class RxDialogScaleView(context: Context) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    private val mPhotoView: PhotoView

    init {
        setContentView(R.layout.dialog_scale_view)
        mPhotoView = findViewById(R.id.mPhotoViewScale)
        mPhotoView.setOnClickListener { dismiss() }
    }

    fun setImageUrl(url: String) {
        Glide.with(context).load(url).into(mPhotoView)
    }
}
