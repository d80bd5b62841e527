/*
 * Opens the login activity on the given view when invoked.
 */
package com.priravik.priravik.feature.main

internal class PresenterInitCoroutine {
    suspend fun invoke(view: MainView) {
        view.openLoginActivity()
    }
}
