package auth

import app.auth3.ProfileView

/**
 * The screen an auth presenter drives: a ProfileView that also reports a restart failure.
 */
interface AuthView : ProfileView {
    fun handleRestartException(e: Exception?)
}
