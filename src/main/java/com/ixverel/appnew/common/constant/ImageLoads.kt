package com.ixverel.appnew.common.constant

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixverel.appnew.R

/**
 * Glide loads used across the app. Each is written both as `iv.loadX(ctx, url)` and, where the
 * code calls it so, as `loadX(iv, ctx, url)`. The "Bg" loads draw the picture from a tiny copy, so
 * it shows only as a blur (burn-after-reading photos, the home list's veiled avatars, covers).
 */

/** Side in pixels of the copy a blurred load is drawn from. */
private const val BLUR_SIZE = 24

/** 头像、照片 */
@JvmName("loadUrlTo")
fun ImageView.loadUrl(context: Context?, url: String?) {
    Glide.with(context!!).load(url)
        .apply(RequestOptions().placeholder(R.mipmap.icon_def).error(R.mipmap.icon_def))
        .into(this)
}

fun loadUrl(imageView: ImageView, context: Context?, url: String?) = imageView.loadUrl(context, url)

/** 动态列表中的圆形头像 */
@JvmName("loadHeaderUrlTo")
fun ImageView.loadHeaderUrl(context: Context?, url: String?) {
    Glide.with(context!!).load(url)
        .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.icon_def).error(R.mipmap.icon_def))
        .into(this)
}

fun loadHeaderUrl(imageView: ImageView, context: Context?, url: String?) = imageView.loadHeaderUrl(context, url)

/** 模糊背景图 */
@JvmName("loadBgUrlTo")
fun ImageView.loadBgUrl(context: Context?, url: String?) {
    Glide.with(context!!).load(url)
        .apply(RequestOptions().override(BLUR_SIZE).placeholder(R.mipmap.icon_def))
        .into(this)
}

fun loadBgUrl(imageView: ImageView, context: Context?, url: String?) = imageView.loadBgUrl(context, url)

/** 课程、菜单大图 */
@JvmName("loadBigPicUrlTo")
fun ImageView.loadBigPicUrl(context: Context?, url: String?) {
    Glide.with(context!!).load(url)
        .apply(RequestOptions().placeholder(R.drawable.def_gif_bg).error(R.drawable.def_gif_bg))
        .into(this)
}

fun loadBigPicUrl(imageView: ImageView, context: Context?, url: String?) = imageView.loadBigPicUrl(context, url)

/** 个人相册中的阅后即焚照片（模糊） */
fun loadPersonalBgUrl(imageView: ImageView, context: Context?, url: String?) = imageView.loadBgUrl(context, url)

/** 首页列表蒙层头像（模糊） */
fun loadPersonalBgUrlNew(imageView: ImageView, context: Context?, url: String?) = imageView.loadBgUrl(context, url)

/** 原图 */
fun loadPersonalUrl(imageView: ImageView, context: Context?, url: String?) {
    Glide.with(context!!).load(url)
        .apply(RequestOptions().placeholder(R.mipmap.icon_def))
        .into(imageView)
}

/** 语音列表头像 */
fun loadVoiceUrl(imageView: ImageView, context: Context?, url: String?) = imageView.loadUrl(context, url)
