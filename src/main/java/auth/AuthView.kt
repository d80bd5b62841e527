package auth

import android.content.Context
import app.auth3.ProfileView

/**
 * The screen an auth presenter drives: a ProfileView that also reports a restart failure and
 * hands out its host context.
 */
interface AuthView : ProfileView {
    fun handleRestartException(e: Exception?)

    fun getHostContext(): Context?
}
