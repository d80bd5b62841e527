/*
 * Connects the auth, order and trip interactors to a ProfileView. Authentication, city changes and
 * settings loads run on coroutines started with Dispatchers2.io(), and results reach the view
 * through withView or launchWithView. addAuthObserver registers this object as a listener with the
 * auth interactor so its onError and onCompleted can be called, and clearSession unregisters it.
 * The authStarted flag is set when auth begins and is cleared on completion or on an
 * AuthException.
 */
package app.auth3

import android.content.Context
import android.net.Uri
import app.config2.AppConfig
import app.config2.LoginResponseFlags
import app.geo.City
import app.options.LoadSettingsUseCase
import app.order.jointtrip.NewOrderController
import app.phone.AppUtils
import app.profile.User
import app.user.DebugUserProvider
import app.user.UserSaver
import lorvitia.TripSyncChannel
import paymentflow.FlowController
import com.priravik.priravik.domain.interactor.InteractorListener
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.ScreenParams
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.login.LoginActivity
import coroutines.Dispatchers2
import kotlinx.coroutines.launch

class AuthPresenterImpl(
    private val context: Context?,
    private val wearManager: TripSyncChannel,
    private val authInteractor: TripsInteractor,
    private val belroMexManager: FlowController,
    private val orderInteractor: OrderInteractor,
    private val tripsInteractor: TripInteractor,
    private val navigateInteractor: NavigateInteractor,
    private val getUserUseCase: DebugUserProvider,
    private val saveUserUseCase: UserSaver,
    private val loadSettingsUseCase: LoadSettingsUseCase,
    private val newOrderController: NewOrderController,
) : Presenter<ProfileView>(), AuthManager, InteractorListener {

    /**
     * onError reads this flag to tell an error from a running auth attempt apart from one raised
     * outside any attempt.
     */
    private var authStarted: Boolean = false
    private var authData: User? = null

    override fun auth(user: User?, source: String?) {
        scope.launch(Dispatchers2.io()) {
            // Any source other than "manual", including null, discards the current order and
            // resets belroMexManager before authenticating.
            if (source != "manual") {
                orderInteractor.clearOrder()
                belroMexManager.reset()
            }
            // The flag is set before authenticate runs, so an AuthException raised during it
            // counts as part of this attempt.
            authStarted = true
            authInteractor.authenticate(user, source)
        }
    }

    override fun setAutoLogin(value: Boolean) {
        authInteractor.setSyncEnabled(value)
    }

    override fun getAuthRepository(): LoginResponseFlags? {
        return authInteractor.tripsState
    }

    override fun createOrderFromFavorite(favoriteId: Long) {
        scope.launch(Dispatchers2.io()) {
            belroMexManager.cancel()
            orderInteractor.createOrderFromFavorite(favoriteId)
        }
    }

    override fun onAction(action: String, data: Uri?) {
        launchWithView(scope) { it.setProfilePhoto(action, data) }
    }

    override fun onError(ex: Exception) {
        scope.launch {
            // The flag is read before it is cleared. For example, after auth() an AuthException
            // finds attemptRunning true, clears the flag and opens no login screen. A later
            // AuthException finds it false and opens login, but only if context is non-null,
            // LoginActivity is not on top and errorData is non-null.
            val attemptRunning = authStarted
            if (ex is AuthException) authStarted = false
            if (!attemptRunning && ex is AuthException) {
                // Open the login screen unless it is already on top
                if (context != null && !AppUtils.isTopActivity(context, LoginActivity::class.java)) {
                    val data = ex.errorData
                    if (data != null) {
                        navigateInteractor.open("LOGIN", ScreenParams.LoginParams(data, true))
                    }
                }
            }
            // Every error reaches the view, whichever branch above ran, and errors that are not
            // AuthException never change the flag.
            withView(this) { it.onAuthError(ex) }
        }
    }

    override fun onCompleted() {
        scope.launch(Dispatchers2.io()) {
            authStarted = false
            // The user is saved before the loading indicator is hidden.
            saveUserUseCase.saveUser(getUserUseCase.applyDebugOverrides())
            launchWithView(scope) { it.hideLoading() }
        }
    }

    override fun runWhenAuthorized(onAuthorized: (() -> Unit)?) {
        scope.launch(Dispatchers2.io()) {
            val wearActive = wearManager.isActive()
            val wearConnected = wearManager.isConnected()
            // The callback runs only after loadSettings returns, inside the coroutine started with
            // Dispatchers2.io(). If loadSettings throws, the callback is not invoked.
            loadSettingsUseCase.loadSettings(true, wearActive, wearConnected)

            onAuthorized?.invoke()
        }
    }

    override fun onCitySelected(city: City, fromHome: Boolean) {
        launchWithView(scope) {
            // The city is resolved again only when the view does not handle the result and the
            // selection came from home.
            if (!it.handleOrderResult(city, fromHome)) {
                if (fromHome) {
                    scope.launch { authInteractor.resolveCity(null) }
                }
            }
        }
    }

    override suspend fun resetAuthData(
        fetchProfile: Boolean,
        fetchIntercityTrips: Boolean,
        fetchCityTrips: Boolean
    ) {
        // As a suspend function, these steps run in order on the caller's coroutine. City trips
        // are refreshed and their history cleared only when fetchCityTrips is true.
        authInteractor.refreshTrips(fetchProfile, fetchIntercityTrips)
        orderInteractor.clearOrder()

        if (fetchCityTrips) {
            tripsInteractor.refreshTrips()
            tripsInteractor.clearHistory()
        }
    }

    override fun changeCity(cityId: Int?, forceExit: Boolean) {
        scope.launch(Dispatchers2.io()) {
            // The order survives only if no new order is in progress, forceExit is false and the
            // route is valid. updateTrip runs in every case.
            if (isNewOrderInProgress() || forceExit || !orderInteractor.isRouteValid()) {
                orderInteractor.clearOrder()
                belroMexManager.reset()
            }
            authInteractor.updateTrip(cityId)
        }
    }

    fun isNewOrderInProgress() = newOrderController.isNewOrderInProgress()

    override fun getUserProfile(): AppConfig? {
        return authInteractor.getUserInfo()
    }

    override fun getAuthCredentials(): User {
        return authData ?: getUserUseCase.applyDebugOverrides()
    }

    override fun clearSession() {
        authInteractor.removeListener(this)
    }

    override fun logout() {
        authInteractor.clearCache()
    }

    override fun addAuthObserver(observe: Boolean) {
        authInteractor.addListener(this, observe)
    }
}
