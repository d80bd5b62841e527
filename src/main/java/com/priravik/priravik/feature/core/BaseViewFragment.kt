/*
 * Base fragment that acts as the auth presenter's view and as a main-thread coroutine scope.
 * onCreate creates a parentless supervisor job and attaches the fragment to the presenter.
 * onDestroyView cancels that job and replaces it, and onDestroy cancels it. Uncaught coroutine
 * errors pass through FragmentErrorHandler to handleUncaught, which logs them and relaunches the
 * app for a RestartAppException. Work given to runWhenStarted while the fragment is stopped is
 * queued, run on the next onStart, and discarded by onDestroyView.
 */
package com.priravik.priravik.feature.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import app.auth3.AuthManager
import auth.AuthView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.services.tracking.TrackingService
import app.debug.FieldInspector
import app.error.AppException
import app.geo.City
import coil.ImageLoader
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import app.language2.LanguageManager
import app.location2.LocationCenter
import app.logging.logErrorWithThrowable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network4.NetworkManager
import app.parameters.BooleanParameterProvider
import app.parameters.DefaultParameterProvider
import app.parameters.StringParameterProvider
import core.stringmanager.StringManager
import app.theme.ThemeManager
import tracking.ActivityTracker
import app.vendor.VendorInfo
import java.util.Vector
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class BaseViewFragment : InjectableFragmentBase(), AuthView {

    /**
     * Called for each uncaught coroutine exception. If logging or restart handling throws, that
     * throwable is wrapped with this class's name and recorded in Crashlytics. If recording fails
     * as well, that failure is only logged.
     */
    private fun handleUncaught(throwable: Throwable) {
        try {
            logErrorWithThrowable(throwable)

            if (throwable is CancellationException) {
                throw throwable
            }

            handleRestartException(throwable as? Exception)
        } catch (errorReportingException: Throwable) {
            val exception = AppException(javaClass.name, errorReportingException)
            try {
                FirebaseCrashlytics.getInstance().recordException(exception)
            } catch (fireBaseException: Throwable) {
                logErrorWithThrowable(fireBaseException)
            }
        }
    }

    /**
     * Stays unset until onCreate. jobCreated guards the cancel calls so a destroy callback never
     * touches an uninitialized job.
     */
    private lateinit var job: Job
    private var jobCreated = false
    private var started = false
    private var stopped = true

    protected val isStarted: Boolean
        get() = started

    @Inject
    lateinit var buildConfiguration: VendorInfo
    @Inject
    lateinit var apiClient: WebSocketService
    @Inject
    lateinit var pushManager: NetworkManager
    @Inject
    lateinit var authPresenter: AuthManager
    @Inject
    lateinit var themeHandler: ThemeManager
    @Inject
    lateinit var languageHandler: LanguageManager
    @Inject
    lateinit var locationCenter: LocationCenter
    @Inject
    lateinit var debugManager: FieldInspector
    @Inject
    lateinit var stringManager: StringManager
    @Inject
    lateinit var getStringSystemParameterUseCase: StringParameterProvider
    @Inject
    lateinit var featureFlags: BooleanParameterProvider
    @Inject
    lateinit var settingsUseCase: DefaultParameterProvider
    @Inject
    lateinit var imageLoader: ImageLoader

    override fun getHostContext(): Context? = context

    /**
     * Rebuilt on every read from the current job, so coroutines launched after onDestroyView swaps
     * the job attach to the fresh one. Reading it before onCreate throws, since job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main + FragmentErrorHandler(CoroutineExceptionHandler, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ActivityTracker.track(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = SupervisorJob(null)
        // The flag is set once job exists. The presenter then receives this fragment as both its
        // view and its scope, which launchWithView and withView need before use.
        jobCreated = true
        (authPresenter as Presenter<AuthView>).attachView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (jobCreated) {
            job.cancel()
        }
    }

    /**
     * Cancels coroutines tied to the old view and installs a new job, so the same fragment
     * instance can launch again when its view is recreated. Queued tasks are dropped along with
     * the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (jobCreated) {
            job.cancel()
            job = SupervisorJob(null)
        }
        pendingTasks.clear()
    }

    override fun onStart() {
        super.onStart()
        started = true
        stopped = false
        authPresenter.addAuthObserver()

        // Tasks queued while stopped run once the fragment is started again
        while (pendingTasks.isNotEmpty()) {
            // Tasks leave the queue oldest first. Each one runs in its own coroutine on the main
            // dispatcher, so it runs after onStart returns and is checked again then, in case the
            // fragment has since stopped or detached.
            pendingTasks.removeAt(0).also { task ->
                launch(coroutineContext) {
                    if (this@BaseViewFragment.isActive() && isStarted) {
                        task.run()
                    }
                }
            }
        }
    }

    override fun handleOrderResult(city: City, isLogout: Boolean): Boolean {
        return false
    }

    /**
     * True only while the fragment is attached to an activity that is not finishing and is not
     * itself being removed. The presenter and the queued tasks both check it before using the
     * view.
     */
    override fun isActive(): Boolean {
        return activity != null && activity?.isFinishing == false && isAdded && !isRemoving
    }

    override fun hideLoading() {
    }

    override fun onStop() {
        super.onStop()
        started = false
        stopped = true
        authPresenter.clearSession()
    }

    /** The auth presenter reports errors here; only a restart request is acted on. */
    override fun onAuthError(e: Exception?) = handleRestartException(e)

    /**
     * Acts only on RestartAppException, and only when TrackingService reports it is not running.
     * It finishes every activity in this task's affinity, then starts the package's launch intent
     * as a new task. With no activity or no launch intent, nothing happens. Any other exception,
     * or null, is ignored.
     */
    override fun handleRestartException(e: Exception?) {
        if (e is RestartAppException) {
            val isTaxiTripInProcess = TrackingService.isRunning(activity)
            if (!isTaxiTripInProcess) {
                val packageManager: PackageManager? = activity?.packageManager
                val intent = if (activity != null && packageManager != null)
                    packageManager.getLaunchIntentForPackage(activity?.packageName
                            ?: "") else null
                intent?.let {
                    activity?.let {
                        androidx.core.app.ActivityCompat.finishAffinity(it)
                    }
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(it)
                }
            }
        }
    }

    /**
     * If started, runs the task at once on the caller's thread. Otherwise it keeps the task until
     * the next onStart, and the task is lost if the view is destroyed first.
     */
    open fun runWhenStarted(task: Runnable) {
        if (isStarted) {
            task.run()
        } else {
            pendingTasks.add(task)
        }
    }

    override fun setProfilePhoto(action: String, uri: Uri?) {

    }

    /**
     * A Vector, whose methods are synchronized, holds the tasks in arrival order.
     */
    private val pendingTasks = Vector<Runnable>()

    /**
     * Registered under the CoroutineExceptionHandler key, so each coroutine launched with this
     * fragment's context reports uncaught failures to handleUncaught.
     */
    private class FragmentErrorHandler(
        key: CoroutineExceptionHandler.Key,
        private val fragment: BaseViewFragment
    ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            fragment.handleUncaught(exception)
        }
    }
}
