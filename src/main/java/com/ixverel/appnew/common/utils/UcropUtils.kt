/*
 * Opens the UCrop screen for a source image from an Activity or a Fragment and returns the
 * absolute path where the cropped JPEG will be written. Both overloads put the destination in the
 * public Pictures directory and hide UCrop's bottom controls. They also set a white toolbar and
 * status bar, allow free-style cropping and fix the aspect ratio at 1:1. The path is returned as
 * soon as the screen is launched. The file only exists once the crop screen has saved its output,
 * which is reported back under UCrop.REQUEST_CROP.
 */
package com.ixverel.appnew.common.utils

import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import com.ixverel.appnew.R
import com.yalantis.ucrop.UCrop
import java.io.File

object UcropUtils {

    fun startUCrop(activity : Activity, sourceFilePath : Uri?):String{
        //根据时间搓生成图片名
        val name = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Creates the Pictures directory, and any missing parents, before the output file inside
        // it is named.
        if (!name.exists()) {
            name.mkdirs()
        }
        // The output name is the current epoch milliseconds followed by .jpg.
        val file = File(name, "${System.currentTimeMillis()}" + ".jpg")
        //裁剪后图片的绝对路径
        val cameraScalePath = file.absolutePath
        // This file URI is UCrop's output target. The source URI passed next must not be null, or
        // the !! throws before any screen opens.
        val destinationUri = Uri.fromFile(file)
        //初始化 uCrop
        val uCrop = UCrop.of(sourceFilePath!!, destinationUri)
        //可以进行一些简单的设置
        val options = UCrop.Options()
        options.setAllowedGestures(1, 2, 3)
        options.setHideBottomControls(true)
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.white))
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.white))
        options.setFreeStyleCropEnabled(true)
        uCrop.withOptions(options)
        //设置裁剪图片的宽高比为1：1
        uCrop.withAspectRatio(1f, 1f)
        //跳转裁剪页面
        uCrop.start(activity, UCrop.REQUEST_CROP)
        // The crop has not run yet, so callers only get the location where the result will be
        // saved.
        return cameraScalePath
    }

    fun startUCrop(fragment : Fragment, sourceFilePath : Uri?):String{
        //根据时间搓生成图片名
        val name = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!name.exists()) {
            name.mkdirs()
        }
        val file = File(name, "${System.currentTimeMillis()}" + ".jpg")
        //裁剪后图片的绝对路径
        val cameraScalePath = file.absolutePath
        val destinationUri = Uri.fromFile(file)
        //初始化 uCrop
        val uCrop = UCrop.of(sourceFilePath!!, destinationUri)
        //可以进行一些简单的设置
        val options = UCrop.Options()
        options.setAllowedGestures(1, 2, 3)
        options.setHideBottomControls(true)
        // Each step depends on the fragment being attached. If activity is null, the default
        // colors are kept and the crop screen is never started, yet a path is still returned
        // below.
        fragment.activity?.let { options.setToolbarColor(ActivityCompat.getColor(it, R.color.white)) }
        fragment.activity?.let { options.setStatusBarColor(ActivityCompat.getColor(it, R.color.white)) }
        options.setFreeStyleCropEnabled(true)
        uCrop.withOptions(options)
        //设置裁剪图片的宽高比为1：1
        uCrop.withAspectRatio(1f, 1f)
        //跳转裁剪页面
        fragment.activity?.let { uCrop.start(it,fragment, UCrop.REQUEST_CROP) }
        return cameraScalePath
    }
}
