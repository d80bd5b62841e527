/*
 * Opens the cities activity on the given view when invoked.
 */
package com.priravik.priravik.feature.main

internal class UpdateCityLoadingOffCoroutine {
    suspend fun invoke(view: MainView) {
        view.openCitiesActivity()
    }
}
