package com.priravik.feature.webview.ui

import android.os.Bundle

interface WebViewViewModelFactory {

    /**
     * A null bundle is accepted; the view model then posts a toast and sets no dataset.
     */
    fun create(
            initialArgs: Bundle?
    ): WebViewFragmentViewModel
}
