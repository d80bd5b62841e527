package com.priravik.priravik.feature.main

import android.net.Uri

internal class DeepLinkActionCoroutine(
    private val presenter: MainPresenterImpl,
    private val action: String,
    private val uri: Uri,
) {
    suspend fun invoke(view: MainView) {
        // Handling runs only when openOrderTab calls this lambda, so the view controls
        // whether and when.
        view.openOrderTab {
            dispatchDeepLink(presenter, action, uri)
        }
    }

    private fun dispatchDeepLink(presenter: MainPresenterImpl, action: String, uri: Uri) {
        presenter.authInteractor.openUri(action, uri)
    }
}
