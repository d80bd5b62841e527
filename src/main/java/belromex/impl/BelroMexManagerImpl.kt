package belromex.impl

import app.address.model.NavigationSource
import javax.inject.Inject
import app.address.model.RouteAddress
import app.location2.LocationCenter
import app.location2.LocationCenterState
import app.location2.LocationStateListener
import app.logging.logErrorWithThrowable
import app.logging.logInfoWithSimpleName
import app.options.ConfigLoader
import app.parameters.ExtraParameterProvider
import app.platform.LocationUtils
import app.settings.LocationState
import app.settings.BelroMexSettings
import app.vendor.VendorInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.value.valueOrEmpty
import kotlin.coroutines.resume
import kotlin.math.ceil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import paymentflow.FlowController
import android.location.Location

/**
 * Runs one location search at a time and publishes its progress as LocationState values; dispatch
 * starts a search, while cancel and reset stop it, and lastLocation carries the previous accepted
 * fix from one search into the next.
 */
internal class BelroMexManagerImpl @Inject constructor(
    private val buildConfiguration: VendorInfo,
    private val locationCenter: LocationCenter,
    private val getSettingsUseCase: ConfigLoader,
    private val getObjectSystemParameterUseCase: ExtraParameterProvider
) : FlowController {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; an uncaught error is logged
     * and turned into a Failure followed by Idle through cancelSearch.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            logErrorWithThrowable(e)
            cancelSearch(Exception())
        }
    )

    /**
     * replay = 1 lets currentState read the last emitted state without collecting; it is null
     * until the first emission.
     */
    private val stateFlow = MutableSharedFlow<LocationState>(replay = 1)
    override val currentState: LocationState?
        get() = stateFlow.replayCache.firstOrNull()
    override fun getState(): Flow<LocationState> = stateFlow.asSharedFlow()

    @Volatile
    private var mainJob: Job? = null

    @Volatile
    private var suggestJob: Job? = null

    @Volatile
    private var locationCallback: LocationStateListener? = null

    @Volatile
    private var lastLocation: Location? = null

    override fun dispatch(route: RouteAddress?) {
        if (buildConfiguration.isActive) {
            logInfoWithSimpleName("[BelroMex] Start (current state: ${currentState?.let(getStateName)}, job active: ${mainJob?.isActive ?: false})")
        }
        // A call made while a search is InProgress is ignored; otherwise the pending cancel
        // emissions in suggestJob are dropped so they cannot follow the new search's states.
        if (currentState != LocationState.InProgress) {
            suggestJob?.cancel()

            mainJob?.cancel()
            mainJob = scope.launch { search(route) }
            // Registered after launch; if the job has already finished, the handler runs at once.
            mainJob?.invokeOnCompletion(onJobCompleted)
        }
    }

    private suspend fun search(route: RouteAddress?) {
        val appCenterSettings = getSettingsUseCase.loadConfig()?.belroMex

        if (appCenterSettings == null) {
            changeState(LocationState.Failure())
        } else {
            val firstAddressParams = getFirstAddressParams()
            // The firstAddressParams radius wins over the settings radius, e.g. radius 50 gives
            // 50.0f.
            val permissibleRadius = (firstAddressParams?.radius ?: appCenterSettings.permissibleRadius).toFloat()
            val distanceWindow = appCenterSettings.distanceWindow
            // Despite the name this holds milliseconds: timeWindow 30 gives 30000.
            val timeWindowSeconds = appCenterSettings.timeWindow * 1000L
            // Without the parameter, a live lookup waits 4 × 1000 = 4000 ms.
            val maxWaitMillis = 1000L * (firstAddressParams?.waitTime ?: 4)
            // Without maxCachedTime the limit is 0 ms, so a cached fix is accepted only if its age
            // is 0 ms or less.
            val maxCachedMillis = (firstAddressParams?.maxCachedTime ?: 0) * 1000
            val awaitLocation = awaitLocation()
            // The last known fix is reused only if it is both accurate enough and young enough;
            // otherwise InProgress is emitted and a live fix is requested.
            val cachedLocation = awaitLocation?.takeIf {
                isAccuracyWithin(it, permissibleRadius) && LocationUtils.getLocationAgeMillis(it) <= maxCachedMillis
            }
            val location = cachedLocation ?: run {
                changeState(LocationState.InProgress)
                getLocation(maxWaitMillis, permissibleRadius)
            }

            val accurate = isAccuracyWithin(location, permissibleRadius)
            val recent = isRecent(location, timeWindowSeconds)
            val closer = isCloserThan(lastLocation, location, distanceWindow)
            val lastIsRecent = lastLocation?.let { isRecent(it, timeWindowSeconds) } ?: false

            val success: Boolean
            // A deeplink route is always rejected, whatever the fix.
            if (route?.localSource == NavigationSource.Deeplink) {
                success = false
            } else if (route != null && route.localSource != NavigationSource.Auto) {
                // A manual route needs an accurate fix that is not within distanceWindow of the
                // previous accepted one, e.g. window 50 and a fix 20 m from lastLocation fails.
                success = accurate && !closer && (!recent || !lastIsRecent || lastLocation == null)
            } else {
                // A null or Auto route fails only when the fix is recent, close to lastLocation
                // and lastLocation is itself recent; an accurate fix passes if any one of these is
                // false.
                success = accurate && (!recent || !closer || !lastIsRecent || lastLocation == null)
            }

            if (success) {
                // InProgress is emitted again and held for 400 ms before the result.
                changeState(LocationState.InProgress)
                delay(400L)
                if (location != null) {
                    changeState(LocationState.Success(route, location))
                } else {
                    changeState(LocationState.Failure(Exception("Location is null")))
                }
                // Only accepted fixes become the reference for the next search's closer and
                // lastIsRecent checks.
                lastLocation = location
            } else {
                changeState(LocationState.Failure())
            }
        }
        // Every search that is not cancelled ends with Idle carrying the route, after Success or
        // Failure.
        changeState(LocationState.Idle(route))
    }

    /**
     * Used when a job ends by cancellation or error while still InProgress, so observers are not
     * left in that state.
     */
    private val onJobCompleted = { cause: Throwable? ->
        if (cause != null && currentState == LocationState.InProgress) {
            scope.launch { changeState(LocationState.Idle()) }
        }
    }

    override fun cancel() {
        cancelSearch(null)
    }

    private fun cancelSearch(error: Throwable?) {
        if (buildConfiguration.isActive) {
            logInfoWithSimpleName("[BelroMex] Cancel ${Thread.currentThread().id}")
        }
        mainJob?.cancel()
        locationCallback?.let { locationCenter.unregister(it) }
        // Failure then Idle are emitted in a separate job so that a later dispatch can cancel
        // them.
        suggestJob = scope.launch {
            changeState(LocationState.Failure(error), LocationState.Idle())
        }
    }

    private suspend fun changeState(vararg states: LocationState) {
        if (buildConfiguration.isActive) {
            logInfoWithSimpleName("[BelroMex] changeState: ${states.joinToString(transform = getStateName)}")
        }
        // States are emitted in argument order, so collectors see Failure before Idle.
        states.forEach { stateFlow.emit(it) }
    }

    private val getStateName = { state: LocationState -> state.javaClass.simpleName }

    private suspend fun awaitLocation(): Location? {
        return locationCenter.getLastKnownLocation()
    }

    /**
     * Resolves with the first update within permissibleRadius, null when the location center
     * stops, or null when maxWaitMillis passes.
     */
    private suspend fun getLocation(maxWaitMillis: Long, permissibleRadius: Float): Location? {
        return try {
            if (buildConfiguration.isActive) {
                logInfoWithSimpleName("[BelroMex] getLocation $maxWaitMillis")
            }
            withTimeoutOrNull(maxWaitMillis) {
                suspendCancellableCoroutine<Location?> { continuation ->
                    val listener = object : LocationStateListener {
                        override fun onStateChanged(state: LocationCenterState, extraData: Any?) {
                            if (state == LocationCenterState.STOPPED) {
                                locationCenter.unregister(this)
                                // The continuation may already be resumed or cancelled
                                runCatching { continuation.resume(null) }
                            }
                        }

                        override fun onLocationUpdated(location: Location?) {
                            if (isAccuracyWithin(location, permissibleRadius)) {
                                locationCenter.unregister(this)
                                runCatching { continuation.resume(location) }
                            }
                        }
                    }
                    locationCallback = listener
                    locationCallback?.let {
                        locationCenter.register(it)
                        // This child of the withTimeoutOrNull scope is cancelled when the timeout
                        // fires; it asks for a current fix and passes it through the same accuracy
                        // check.
                        launch {
                            val location = locationCenter.getCurrentLocation(maxWaitMillis)
                            // Skipped once the finally block has cleared locationCallback.
                            locationCallback?.apply {
                                onLocationUpdated(location)
                                locationCenter.clearLocation()
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so that cancelling mainJob still stops search; other errors
            // count as no fix, and a timeout already yields null without throwing.
            if (e is CancellationException) throw e
            null
        } finally {
            // Runs on every exit so no listener stays registered after the lookup.
            locationCallback?.let { locationCenter.unregister(it) }
            locationCallback = null
        }
    }

    /**
     * Accuracy is rounded up before comparing: with radius 50, accuracy 49.2 becomes 50 and
     * passes, while 50.1 becomes 51 and fails. A radius of 0 or less rejects every fix.
     */
    private fun isAccuracyWithin(location: Location?, permissibleRadius: Float): Boolean {
        return location != null && location.hasAccuracy() &&
                permissibleRadius > 0.0f &&
                ceil(location.accuracy) <= permissibleRadius
    }

    /**
     * Returns false when either location is null, so a missing previous fix counts as far.
     */
    private fun isCloserThan(lastLocation: Location?, location: Location?, distanceWindow: Int): Boolean {
        if (location == null || lastLocation == null) {
            return false
        }
        // Distance is in metres and the comparison is strict, so a fix exactly distanceWindow away
        // is not closer.
        return location.distanceTo(lastLocation) < distanceWindow
    }

    private fun isRecent(location: Location?, timeWindowSeconds: Long): Boolean {
        // A fix whose age equals the window is not recent.
        return location != null && LocationUtils.getLocationAgeMillis(location) < timeWindowSeconds
    }

    private fun getFirstAddressParams(): BelroMexSettings? {
        val gson = Gson()
        return try {
            // Any parse error returns null, and search then falls back to the settings radius and
            // default waits.
            gson.fromJson(
                getObjectSystemParameterUseCase.lookup("firstAddressParams").valueOrEmpty(),
                object : TypeToken<BelroMexSettings>() {}.type
            )
        } catch (e: Throwable) {
            null
        }
    }

    override fun reset() {
        if (buildConfiguration.isActive) {
            logInfoWithSimpleName("[BelroMex] Reset")
        }
        // Cleared before cancelling so the next search has no previous fix to compare with.
        lastLocation = null
        cancel()
    }
}
