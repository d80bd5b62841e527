/*
 * Reports app-level analytics events driven by the process lifecycle once observeLifecycle has
 * registered an observer on ProcessLifecycleOwner. On each foreground start the one-time init path
 * runs first, guarded by an atomic flag. It sends InitAnalytics and DEVICE_INFO, then a coroutine
 * updates remote-config parameters and reports the "abtest_" values. After that the start handler
 * sends session_up and launches a delayed session_start_custom job. On each stop the tracker sends
 * session_folded and cancels that job through the shared trackingJob field.
 */
package app.analytics2

import android.content.Context
import javax.inject.Inject
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.events2.Destination
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.logging.logErrorWithThrowable
import app.network2.ConnectionHelper
import app.parameters.NamedSourceSyncer
import app.parameters.NamedSourceUpdater
import app.parameters.ParameterIndex
import app.storage.KeyValueStore
import config.value.ConfigSource
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import metadata.UserMetadata
import prefs.SettingsStore
import session2.AppSessionTracker
import java.util.concurrent.atomic.AtomicBoolean

class OpenApplicationTracker @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val analytics: NavigationListener,
    private val appLaunchManager: AppSessionTracker,
    private val preferencesStore: SettingsStore,
    private val memoryCache: KeyValueStore,
    private val getAllSystemParametersUseCase: ParameterIndex,
    private val resetSystemParametersForSourceUseCase: NamedSourceUpdater,
    private val updateSystemParametersForSourceUseCase: NamedSourceSyncer,
)
{
    /**
     * Holds the delayed session-start coroutine from the latest start so the stop handler can
     * cancel it; every start replaces it.
     */
    private var trackingJob: Job? = null
    /**
     * Stays false until the first start, so the init block runs at most once for this instance
     * however many times the app returns to the foreground.
     */
    private val initTracked = AtomicBoolean(false)

    fun observeLifecycle()
    {
        // onStop reports folding and cancels the pending start event; onStart runs the one-time init and
        // then reports expansion.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver
        {
            override fun onStop(owner: LifecycleOwner)
            {
                trackFolded()
            }

            override fun onStart(owner: LifecycleOwner)
            {
                // Init runs before expand, so on the first start InitAnalytics and DEVICE_INFO are
                // sent ahead of session_up.
                trackInitApp()
                trackExpandApp()
            }
        })
    }

    private fun trackExpandApp()
    {
        analytics.onEvent(NavigationRoute("session_up"))
        // Forwards exceptions thrown in the delayed block to logErrorWithThrowable; the
        // cancellation caused by trackFolded is not treated as an error and does not reach it.
        val handler = CoroutineExceptionHandler { _, e ->  this@OpenApplicationTracker.logErrorWithThrowable(e) }
        trackingJob = scope.launch(Dispatchers.Main + handler) {
            // The custom session start is reported only if the app stays open for 10 seconds
            delay(10000)

            // Any exception from parseUri, such as one for a malformed stored string, becomes
            // null, so initial_ref_id falls back to an empty value instead of aborting the event.
            val saved = runCatching {
                Intent.parseUri(
                    preferencesStore.getString("install_app_deeplink", ""),
                    Intent.URI_INTENT_SCHEME
                )
            }.getOrNull()

            // The safe cast yields null when the cache has no entry under this key or holds
            // something other than an Intent.
            val intent = memoryCache["DeepLinkInitial"] as? Intent
            val currentRefId = ConnectionHelper.getReferralOrgId(intent)
            val initialRefId = ConnectionHelper.getReferralOrgId(saved)

            // Missing referral ids are sent as empty strings, so both keys are always present in
            // the event.
            analytics.onEvent(
                NavigationRoute(
                    name = "session_start_custom",
                    mapOf(
                        "current_ref_id" to (currentRefId ?: ""),
                        "initial_ref_id" to (initialRefId ?: "")
                    )
                )
            )
        }
    }

    private fun trackInitApp()
    {
        // getAndSet returns the previous value, so only the first caller sees false and enters the
        // block.
        if (!initTracked.getAndSet(true))
        {
            analytics.onEvent(Destination.InitAnalytics)

            // A failure while collecting metadata or sending the event only skips DEVICE_INFO; the
            // parameter update below still runs.
            runCatching {
                val metadata = UserMetadata.collect(context)
                // totalMemory is divided by 1_000_000 and sent as text, for example 3_500_000_000
                // becomes "3500".
                analytics.onEvent(
                    NavigationRoute(
                        name = "DEVICE_INFO",
                        mapOf(
                            "cpuAbi" to metadata.cpuAbi,
                            "cpuModel" to metadata.cpuModel,
                            "cpuHardware" to metadata.cpuHardware,
                            "openGlVersion" to metadata.openGlVersion,
                            "screenResolution" to metadata.screenResolution.toString(),
                            "screenSize" to metadata.screenSize,
                            "totalMemory" to (metadata.totalMemory / 1_000_000).toString(),
                            "systemLocale" to metadata.systemLocale,
                            "systemVersion" to metadata.systemVersion,
                            "notifications" to metadata.notifications,
                        )
                    ))
            }

            scope.launch {
                // Seven days is 604800 seconds.
                val week = 7.days.inWholeSeconds
                // For example, a value of 700000 seconds forces a reset even without a version
                // change, while 86400 seconds with the same version leads only to a sync.
                val actualUpdate = appLaunchManager.isVersionChanged || appLaunchManager.sessionDurationSeconds >= week

                val sources = ConfigSource.RemoteConfig.name

                if (actualUpdate) resetSystemParametersForSourceUseCase.updateByName(sources)
                updateSystemParametersForSourceUseCase.syncByName(sources)

                // Runs after the reset and sync calls in the same coroutine.
                trackAbTests()
            }
        }
    }

    private fun trackFolded()
    {
        analytics.onEvent(NavigationRoute("session_folded"))
        // Cancelling within the 10-second delay prevents session_start_custom from being sent;
        // once the event has gone out, the cancel changes nothing.
        trackingJob?.cancel()
    }

    private fun trackAbTests()
    {
        // Exceptions from collecting parameters or sending the event are swallowed.
        runCatching {
            // The prefix check ignores case and empty values are dropped, so "ABTEST_color"="red"
            // is kept while "abtest_size"="" is not.
            val parameters: Map<String, String> = HashMap<String, String>().apply {
                val allValues = getAllSystemParametersUseCase.collectParameters()
                allValues
                    .filter { it.key.startsWith(AB_TEST_PREFIX, ignoreCase = true) && it.value.isNotEmpty() }
                    .forEach { put(it.key, it.value) }
            }
            // No abTest event is sent when no parameter matches.
            if (parameters.isNotEmpty())
            {
                analytics.onEvent(
                    NavigationRoute(
                        name = "abTest",
                        params = parameters
                    ))
            }
        }
    }

    companion object
    {
        private const val AB_TEST_PREFIX = "abtest_"
    }
}

/*
* Если версия приложения изменилась
* или прошло не меньше 7 дней,
* тогда ресетим параметры, затем обновляем
* */
