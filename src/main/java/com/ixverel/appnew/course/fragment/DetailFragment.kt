package com.ixverel.appnew.course.fragment

import android.webkit.WebViewClient

import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_course_web_detail.*

//详情
class DetailFragment : BaseFragment() {
    private var url = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_web_detail
    }

    override fun initView() {
        loadService.showSuccess()
        mWebViewDetail.webViewClient = WebViewClient()
    }

    override fun initData() {
        loadUrl()
    }

    /**
     * The course page may arrive before the tab is shown; it is loaded once the view exists.
     */
    fun setUrl(url: String) {
        this.url = url
        if (view != null) loadUrl()
    }

    private fun loadUrl() {
        if (url.isNotEmpty()) mWebViewDetail.loadUrl(url)
    }
}
