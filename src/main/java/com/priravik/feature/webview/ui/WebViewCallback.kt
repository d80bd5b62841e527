/*
 * Both methods default to no-ops, so implementers override only what they need.
 */
package com.priravik.feature.webview.ui

interface WebViewCallback {
    fun closeWebView(text: String = "") {}
    fun onClosed() {}
}
