/*
 * Shows a notice on the view with the presenter's city-button flag and the location's name.
 */
package com.priravik.priravik.feature.main

import app.profile.User

internal class UpdateCityApplyCoroutine(
    private val presenter: MainPresenterImpl,
    private val location: User.UserLocation,
) {
    suspend fun invoke(view: MainView) {
        view.showNotice(
            presenter.shouldShowCityButton(),
            location.name
        )
    }
}
