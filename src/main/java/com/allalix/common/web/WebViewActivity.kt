/*
 * A screen whose whole content is one WebView with JavaScript on. It hides the action bar first
 * when the boolean extra is true.
 */
package com.allalix.common.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allalix.common.base.BaseActivity

/** An H5 page: "url", without the title bar when "KEY_HIDDEN_TITLE" is set. */
class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("KEY_HIDDEN_TITLE", false)) {
            supportActionBar?.hide()
        }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // Links followed in the page load in this same WebView.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
