/*
 * Turns on the view's city loading indicator when invoked.
 */
package com.priravik.priravik.feature.main

internal class UpdateCityLoadingOnCoroutine {
    suspend fun invoke(view: MainView) {
        view.setCityLoading(true)
    }
}
