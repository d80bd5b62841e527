/*
 * Holds a deep-link action and URI, and when invoked with a view, forwards them to the presenter's
 * auth interactor from the order-tab callback.
 */
package com.priravik.priravik.feature.main

import android.net.Uri

internal class DeepLinkActionAltCoroutine(
    private val presenter: MainPresenterImpl,
    private val action: String,
    private val uri: Uri,
) {
    suspend fun invoke(view: MainView) {
        view.openOrderTab {
            dispatchDeepLink(presenter, action, uri)
        }
    }

    private fun dispatchDeepLink(presenter: MainPresenterImpl, action: String, uri: Uri) {
        presenter.authInteractor.openUri(action, uri)
    }
}
