package com.ixverel.appnew

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.ixverel.appnew.base.BaseActivity

/**
 * Shows the page at the "url" extra under the "title" extra (agreements, safety and pay notes,
 * banner pages).
 */
class WebViewActivity : BaseActivity() {

    private lateinit var mWebView: WebView

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView() {
        mWebView = findViewById(R.id.mWebView)
        findViewById<TextView>(R.id.mTvTitle).text = intent.getStringExtra("title")
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        // Links open inside this screen instead of an outside browser.
        mWebView.webViewClient = WebViewClient()
    }

    override fun initData() {
        mWebView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.mTvBack).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) mWebView.goBack() else finish()
    }
}
