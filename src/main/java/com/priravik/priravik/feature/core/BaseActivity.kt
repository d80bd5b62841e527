/*
 * Gives app screens a shared base that wires injected managers, a coroutine scope and socket and
 * auth callbacks into the activity lifecycle. onCreate creates the job that backs the scope and
 * attaches the activity to the auth presenter. onStart and onStop register and unregister the auth
 * observer and socket listener in matching pairs. Uncaught coroutine failures go through
 * ActivityExceptionHandler to reportFailure and then to onAuthError on the UI thread. A failed
 * setContentView either finishes the screen or restarts the app through SplashScreen, guarded by a
 * pending-session flag so it cannot loop.
 */
package com.priravik.priravik.feature.core

import app.edge.LocalizedActivity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import app.auth3.AuthManager
import app.auth3.ProfileView
import app.storage.KeyValueStore
import androidx.core.content.ContextCompat as ColorCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.domain.interactor.SocketListener
import com.priravik.priravik.domain.interactor.SocketMessagesInteractor
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.splash.SplashScreen
import app.vendor.VendorInfo
import app.debug.FieldInspector
import res.R.color as ColorRes
import app.device.api.ServiceInfo
import app.error.AppException
import app.geo.City
import app.hostmanager.HostService
import coil.ImageLoader
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import session2.AppSessionTracker
import app.location2.LocationCenter
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.Dispatchers
import app.network4.NetworkManager
import prefs.SettingsStore
import core.stringmanager.StringManager
import app.theme.ThemeManager
import app.ui.getNavigationBarHeight
import app.ui.setGone
import app.ui.setPaddingBottom
import app.ui.setVisible
import java.util.concurrent.CancellationException

abstract class BaseActivity : LocalizedActivity(), ProfileView, SocketListener {

    @Inject lateinit var deviceManager: ServiceInfo
    @Inject lateinit var buildConfiguration: VendorInfo
    @Inject lateinit var networkManager: NetworkManager
    @Inject lateinit var webSocketService: WebSocketService
    @Inject lateinit var socketMessagesInteractor: SocketMessagesInteractor
    @Inject lateinit var memoryCache: KeyValueStore
    @Inject lateinit var hostManager: HostService
    @Inject lateinit var preferencesStore: SettingsStore
    @Inject lateinit var authPresenter: AuthManager
    @Inject lateinit var locationCenter: LocationCenter
    @Inject lateinit var debugManager: FieldInspector
    @Inject lateinit var stringManager: StringManager
    @Inject lateinit var themeHandler: ThemeManager
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var appLaunchManager: AppSessionTracker
    /**
     * Read in onStart and passed to addAuthObserver, but reset to true in every onCreate, so a
     * subclass must call setLoaderVisible after onCreate and before onStart for the value to take
     * effect.
     */
    private var loaderVisible: Boolean = true
    private lateinit var job: Job
    /**
     * Set only once onCreate has created the job, so onDestroy never touches an uninitialized
     * lateinit job.
     */
    private var jobActive = false

    /**
     * Rebuilt on every read from the same job, so cancelling the job in onDestroy cancels every
     * coroutine launched in this scope; reading it before onCreate fails because job is still
     * uninitialized.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + ActivityExceptionHandler(CoroutineExceptionHandler.Key, this)

    override fun getContext() = this

    /**
     * A finishing or destroyed activity reports itself inactive, which also stops
     * applyNavigationBarStyle from touching its window.
     */
    override fun isActive(): Boolean = !isFinishing && !isDestroyed

    override fun setProfilePhoto(action: String, path: Uri?) {
        /*do nothing*/
    }

    override fun handleOrderResult(city: City, isMyCity: Boolean) = false

    override fun accepts(message: Any) = false

    override fun hideLoading() {
        /* do nothing */
    }

    /**
     * Any exception while styling is swallowed by runCatching, and multi-window mode is skipped
     * entirely.
     */
    protected fun applyNavigationBarStyle() {
        runCatching {
            if (!isActive() || isInMultiWindowMode) {
                return@runCatching
            }

            // On Android P and later the window draws the divider itself; without insets it takes
            // the bar color so no line is visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window?.navigationBarDividerColor =
                    if (shouldApplyInsets()) ColorCompat.getColor(this, ColorRes.navigationBar)
                    else window?.navigationBarColor ?: 0
                return@runCatching
            }

            // Below P a divider view stands in for the window divider; it is inflated once into
            // the content frame and found again by id on later calls.
            val content = findViewById<View?>(android.R.id.content)
            var view = content?.findViewById<View?>(ViewIds.navigationBarDivider)
            if (shouldApplyInsets()) {
                if (view == null) {
                    view = LayoutInflater.from(this)
                        .inflate(LayoutIds.navigationBarDivider, content as? ViewGroup, false)
                        .apply { (content as? ViewGroup)?.addView(this) }
                        .also {
                            (it?.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM
                            it?.requestLayout()
                        }
                }
                // Only before Android R does FLAG_LAYOUT_NO_LIMITS let content draw under the
                // navigation bar, so only then is the divider padded up by the bar height.
                val isLayoutNoLimits =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                        (window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0
                view.setPaddingBottom(
                    if (isLayoutNoLimits) { getNavigationBarHeight() }
                    else { 0 }
                )
                view.setVisible()
            } else {
                view.setGone()
            }
        }
    }

    /**
     * Subclasses return false to hide the divider.
     */
    open fun shouldApplyInsets(): Boolean = true

    /**
     * Turning off auto-login first keeps the fresh SplashScreen from signing straight back in; the
     * clear-task flags drop every existing screen in this task.
     */
    fun restartApplication() {
        authPresenter.setAutoLogin(false)
        val restartIntent = Intent(this, SplashScreen::class.java).apply {
            putExtra("restart_application", true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(restartIntent)
        TrackingService.stop(this)
    }

    open fun setLoaderVisible(value: Boolean) {
        loaderVisible = value
    }

    /**
     * Returns whether the layout was set. A first failure marks the session pending, closes all
     * screens and restarts; a second failure while the flag is still set only finishes this
     * screen, which prevents a restart loop.
     */
    open fun setContentViewSafely(layoutView: View): Boolean {
        return runCatching {
            setContentView(layoutView)
        }.onFailure { cause ->
            logErrorWithThrowable(cause)
            if (appLaunchManager.isSessionPending) {
                finish()
            } else {
                appLaunchManager.markSessionPending()
                ActivityCompat.finishAffinity(this)
                restartApplication()
            }
        }.onSuccess {
            applyNavigationBarStyle()
        }.isSuccess
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (authPresenter as Presenter<ProfileView>).attachView(this, this)
        job = Job()
        jobActive = true
        loaderVisible = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job ends all coroutines started from this activity's scope.
        if (jobActive) job.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Paired with clearSession and removeListener in onStop, so only a started activity
        // receives auth and socket callbacks.
        authPresenter.addAuthObserver(loaderVisible)
        socketMessagesInteractor.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        authPresenter.clearSession()
        socketMessagesInteractor.removeListener(this)
    }

    /**
     * Only a RestartAppException relaunches the app, and only while TrackingService is not
     * running; a null or other exception does nothing here.
     */
    override fun onAuthError(e: Exception?) {
        if (e is RestartAppException && !TrackingService.isRunning(applicationContext)) {
            val startAppIntent = packageManager.getLaunchIntentForPackage(packageName)
            // Without a launch intent for the package nothing happens.
            startAppIntent?.let {
                ActivityCompat.finishAffinity(this)
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
    }

    companion object {

        private fun handleCoroutineException(
            activityContext: BaseActivity,
            context: CoroutineContext,
            t: Throwable,
        ) {
            activityContext.reportFailure(t)
        }

        /**
         * runCatching keeps a failure inside onAuthError from escaping the UI-thread callback.
         */
        private fun dispatchFailure(
            activityContext: BaseActivity,
            currentActivity: BaseActivity,
            failure: Throwable,
        ) {
            runCatching {
                currentActivity.onAuthError(failure as? Exception)
            }
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key so coroutines in this scope report
     * uncaught failures here instead of crashing the thread.
     */
    private class ActivityExceptionHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        private val activityContext: BaseActivity,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleCoroutineException(activityContext, context, exception)
        }
    }

    /**
     * Non-Exception throwables reach onAuthError as null and so are ignored there.
     */
    private fun reportFailure(throwable: Throwable) {
        runCatching {
            logErrorWithThrowable(throwable)
            // A CancellationException is rethrown so it skips onAuthError and is instead recorded
            // to Crashlytics, wrapped with this class name.
            val normalCause = throwable.takeIf { it !is CancellationException } ?: throw throwable

            runOnUiThread {
                dispatchFailure(this, this, normalCause)
            }
        }.recoverCatching { cause ->
            val fallbackCause = AppException(this::class.java.name, cause)
            try {
                FirebaseCrashlytics.getInstance().recordException(fallbackCause)
            } catch (e: Throwable) {
                logErrorWithThrowable(e)
            }
        }
    }
}
