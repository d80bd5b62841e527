/*
 * Declares the authorization contract; extending InteractorListener means any implementation also
 * receives interactor callbacks.
 */
package app.auth3

import app.profile.User
import com.priravik.priravik.domain.interactor.InteractorListener
import app.config2.AppConfig
import app.config2.LoginResponseFlags

interface AuthManager: InteractorListener {
    fun getUserProfile(): AppConfig?
    fun getAuthCredentials(): User
    fun getAuthRepository(): LoginResponseFlags?

    fun changeCity(cityId: Int?, forceExit: Boolean)
    fun createOrderFromFavorite(favoriteId: Long)
    fun addAuthObserver(runIfAuthorized: Boolean = true)
    fun runWhenAuthorized(action: (() -> Unit)?)
    fun setAutoLogin(autoLogin: Boolean)

    fun auth(user: User?, source: String?)

    /**
     * Suspending, so it must be called from a coroutine; leaving out the two removal flags passes
     * false for each.
     */
    suspend fun resetAuthData(logout: Boolean, removeCredentials: Boolean = false, removeProfile: Boolean = false)
    fun clearSession()
    fun logout()
}
