package com.priravik.tools.web

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The WebView client the app's web screens extend: the page callbacks with a non-null view and
 * url, each keeping the platform behaviour unless a screen overrides it.
 */
open class WebClientEx : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }
}
