/*
 * Resets the main view's state when invoked and takes no inputs.
 */
package com.priravik.priravik.feature.main

internal class DeepLinkCloseCoroutine {
    suspend fun invoke(view: MainView) {
        view.resetState()
    }
}
