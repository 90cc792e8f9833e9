/*
 * An abstract tab whose view is a WebView built in code, with JavaScript on, that loads the
 * subclass's url() when the view is created.
 */
package com.allalix.common.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allalix.common.base.BaseFragment

/** A tab that shows one H5 page, url(), and can load it again. */
abstract class WebFragment : BaseFragment() {
    /**
     * Null until onCreateView runs, so calling reload before then does nothing.
     */
    private var webView: WebView? = null

    abstract fun url(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(inflater.context).also {
                it.settings.javaScriptEnabled = true
                // A plain WebViewClient keeps followed links inside this WebView instead of
                // handing them to a browser.
                it.webViewClient = WebViewClient()
                it.loadUrl(url())
                webView = it
            }

    fun reload() {
        webView?.reload()
    }
}
