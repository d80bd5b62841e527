/*
 * Holds an action string and a URI. Invoke asks the view to open the order tab, and its callback
 * sends both values to the presenter's auth interactor.
 */
package com.priravik.priravik.feature.main

import android.net.Uri

internal class DeepLinkActionRetryCoroutine(
    private val presenter: MainPresenterImpl,
    private val action: String,
    private val uri: Uri,
) {
    suspend fun invoke(view: MainView) {
        // Nothing reaches the auth handler unless openOrderTab calls this block.
        view.openOrderTab {
            dispatchDeepLink(presenter, action, uri)
        }
    }

    private fun dispatchDeepLink(presenter: MainPresenterImpl, action: String, uri: Uri) {
        presenter.authInteractor.openUri(action, uri)
    }
}
