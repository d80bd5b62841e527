/*
 * Gives app services a shared base with injected managers, a locale-aware context and a coroutine
 * scope tied to the service lifecycle. attachBaseContext resolves the language manager before
 * injection and wraps the base context in its locale. onCreate creates the job and attaches the
 * service to the auth presenter; onDestroy clears the session and cancels the job. Uncaught
 * coroutine failures go through ServiceExceptionHandler to reportFailure and then onAuthError.
 * isServiceRunning checks by class name whether a service of this package runs.
 */
package com.priravik.priravik.feature.core

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.net.Uri
import app.auth3.AuthManager
import app.auth3.ProfileView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.api.WebSocketService
import app.vendor.VendorInfo
import dagger.hilt.android.EntryPointAccessors
import source2.SourceProvider
import app.error.AppException
import app.geo.City
import coil.ImageLoader
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import app.language2.LanguageManager
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.Dispatchers
import app.network4.NetworkManager
import core.stringmanager.StringManager
import app.phone.AppUtils
import java.util.concurrent.CancellationException

abstract class BaseService : Service(), ProfileView {

    @Inject lateinit var buildConfiguration: VendorInfo
    @Inject lateinit var networkManager: NetworkManager
    @Inject lateinit var mWebSocketService: WebSocketService
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var stringManager: StringManager
    @Inject lateinit var languageHandler: LanguageManager
    @Inject lateinit var authPresenter: AuthManager

    private lateinit var job: Job
    /**
     * Lets onDestroy cancel the job only once onCreate has created it.
     */
    private var jobActive = false

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + ServiceExceptionHandler(CoroutineExceptionHandler.Key, this)

    override fun getContext() = this

    /**
     * A service counts as active for its whole life, unlike the activity check.
     */
    override fun isActive() = true

    override fun handleOrderResult(city: City, isMyCity: Boolean) = false

    override fun setProfilePhoto(action: String, path: Uri?) {
        /*do nothing*/
    }

    override fun attachBaseContext(newBase: Context) {
        languageHandler = EntryPointAccessors.fromApplication(
            newBase.applicationContext,
            SourceProvider::class.java,
        ).getSource()

        super.attachBaseContext(AppUtils.withLocale(newBase, languageHandler.getLocale()))
    }

    override fun onCreate() {
        AppUtils.withLocale(this, languageHandler.getLocale())
        super.onCreate()
        // Reading coroutineContext before this line fails, because job is still uninitialized.
        job = Job()
        jobActive = true
        (authPresenter as Presenter<ProfileView>).attachView(this, this)
        authPresenter.addAuthObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the session started by addAuthObserver in onCreate.
        authPresenter.clearSession()
        if (jobActive) job.cancel()
    }

    companion object {

        /**
         * Synchronized on the companion, so concurrent callers run one at a time. A null context,
         * a missing ActivityManager or a throwing query all yield false.
         */
        @Synchronized
        fun isServiceRunning(context: Context?, serviceClass: Class<*>): Boolean {
            if (context == null) {
                return false
            }
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE)
            var services: List<ActivityManager.RunningServiceInfo>? = null
            if (manager is ActivityManager) {
                try {
                    // Int.MAX_VALUE asks for every running service.
                    services = manager.getRunningServices(Int.MAX_VALUE)
                } catch (e: Exception) {
                    /*do nothing*/
                }
            }
            if (services == null) {
                return false
            }
            // Both package and class name must match, so a same-named class from another app is
            // not counted.
            for (service in services) {
                if (context.packageName == service.service.packageName &&
                    serviceClass.name == service.service.className
                ) {
                    return true
                }
            }
            return false
        }

        private fun handleUncaughtException(
            serviceContext: BaseService,
            t: Throwable,
        ) = serviceContext.reportFailure(t)
    }

    private class ServiceExceptionHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        private val serviceContext: BaseService,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            handleUncaughtException(serviceContext, exception)
        }
    }

    /**
     * Unlike the activity, onAuthError is called directly on the handler's thread rather than
     * posted to the UI thread.
     */
    private fun reportFailure(throwable: Throwable) {
        runCatching {
            logErrorWithThrowable(throwable)
            // A CancellationException is rethrown so it skips onAuthError and is recorded to
            // Crashlytics instead.
            val normalCause = throwable.takeIf { it !is CancellationException } ?: throw throwable

            onAuthError(normalCause as? Exception)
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
