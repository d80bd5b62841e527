/*
 * Dagger assisted factory building WebViewFragmentViewModel from a nullable launch Bundle.
 */
package com.priravik.feature.webview.ui

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface WebViewViewModelFactory {

    fun create(
            initialArgs: Bundle?
    ): WebViewFragmentViewModel
}
