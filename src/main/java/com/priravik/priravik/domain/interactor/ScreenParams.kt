/*
 * Parameter types passed through navigation per screen. Every field has a default, so an instance
 * built with no arguments is valid.
 */
package com.priravik.priravik.domain.interactor

import app.profile.User

sealed interface ScreenParams {

    data class LoginParams(
        val user: User? = null,
        val disableBackButton: Boolean = false
    ) : ScreenParams

    data class MainParams(
        val rideId: Long? = null,
        val isSberbank: Boolean = false
    ) : ScreenParams
}
