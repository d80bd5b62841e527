/*
 * Keeps an in-memory list of the user's orders, refreshes it when the trips interactor reports
 * changes, and builds the foreground notification that shows the active order. Trip updates arrive
 * through onTripsChanged, which replaces the list, starts or stops one location-polling coroutine
 * per trip in progress, and records when driver assignment was first seen. getFare combines that
 * recorded time with server timing to give a search-progress percentage. Auction offers are
 * collected only after startGettingTrips, and clearNotifications stops the observer, the collector
 * and every polling job. Many overrides only forward to one use case or interactor call.
 */
package tracking

import android.app.Notification
import android.content.Context
import android.os.SystemClock
import androidx.core.content.ContextCompat
import geolocation.LocationUtils
import app.language2.getDefaultLocale as androidLocale
import app.logging.logDebugWithSimpleName as logDebug
import app.logging.logErrorWithThrowable
import orderui.mapToCourierOrders
import app.parameters.BooleanParameterProvider
import app.parameters.ExtraParameterProvider
import app.parameters.StringParameterProvider
import app.dto6.OrderStatus
import app.location2.LocationCenter
import app.res.StringIds
import app.result.KeyValue
import config.value.valueOrEmpty
import app.usecase2.CanShowCancelOrderNotificationUseCase
import app.usecase2.CanShowOrderPaidWaitingNotificationUseCase
import app.usecase2.CanShowOrderTimeToGoOutNotificationUseCase
import app.usecase2.CanShowSpeedUpNotificationUseCase
import app.usecase2.IsUserAuthorizedUseCase
import app.usecase2.LocationResultFunction
import app.usecase2.OrderLocationCallback
import app.usecase2.PaidWaitingNotificationShownUseCase
import app.usecase2.ShowPaidWaitingNotificationUseCase
import app.usecase2.ShowSpeedUpNotificationUseCase
import app.usecase2.ShowTimeToGoOutNotificationUseCase
import app.usecase2.SpeedUpNotificationShownUseCase
import app.usecase2.TimeToGoOutNotificationShownUseCase
import app.vendor.VendorInfo
import app.vendor.isMainBrand
import auction.ObserveAuctionOffersUseCase
import auction2.AuctionOffer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsListener as DomainTripsListener
import com.priravik.priravik.feature.core.LocalizedContext
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.WaitTimeNotificationData
import com.priravik.priravik.utils.NotificationHelper
import app.phone.MarkerTextResolver
import app.phone.MarkerType
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import notifications2.NotificationDataset
import java.util.concurrent.ConcurrentHashMap

/**
 * Acts as the presenter for its listener view and as the domain trips observer, so the interactor
 * calls back into onTripsChanged once addTripsUpdatesObserver has registered it.
 */
class TrackingServicePresenterImpl(
    private val buildConfiguration: VendorInfo,
    private val stringManager: StringManager,
    private val authInteractor: TripsInteractor,
    private val tripsInteractor: TripInteractor,
    private val tariffsInteractor: TariffRepository,
    private val getObjectSystemParameterUseCase: ExtraParameterProvider,
    private val getStringSystemParameterUseCase: StringParameterProvider,
    private val getBooleanSystemParameterProvider: BooleanParameterProvider,
    private val locationCenter: LocationCenter,
    private val getRemainingTripInfoUseCase: LocationResultFunction,
    private val setRemainingTripInfoUseCase: OrderLocationCallback,
    private val canShowCancelOrderNotificationUseCase: CanShowCancelOrderNotificationUseCase,
    private val canShowSpeedUpNotificationUseCase: CanShowSpeedUpNotificationUseCase,
    private val showSpeedUpNotificationUseCase: ShowSpeedUpNotificationUseCase,
    private val isSpeedUpNotificationAlreadyShownUseCase: SpeedUpNotificationShownUseCase,
    private val canShowOrderPaidWaitingNotificationUseCase: CanShowOrderPaidWaitingNotificationUseCase,
    private val showPaidWaitingNotificationUseCase: ShowPaidWaitingNotificationUseCase,
    private val isPaidWaitingNotificationAlreadyShownUseCase: PaidWaitingNotificationShownUseCase,
    private val canShowOrderTimeToGoOutNotificationUseCase: CanShowOrderTimeToGoOutNotificationUseCase,
    private val showTimeToGoOutNotificationUseCase: ShowTimeToGoOutNotificationUseCase,
    private val isTimeToGoOutNotificationAlreadyShownUseCase: TimeToGoOutNotificationShownUseCase,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val observeAuctionOffersUseCase: ObserveAuctionOffersUseCase
) : Presenter<TripsListener>(), DomainTripsListener, TripService {

    // Always replaced as a whole list from IO coroutines rather than changed in place, so readers
    // on other threads see either the old list or the new one.
    @Volatile
    private var tripsList: List<OrderStatus>? = null
    // Holds the auction-offer collector, so a second startGettingTrips call can cancel the first
    // one instead of running two collectors.
    private var statusObtainingJob: Job? = null
    // Maps an order id to the elapsed-realtime moment driver assignment was first seen, or 0 when
    // no driver is set; getFare reads it and recordLoadStartTimes writes it.
    private val startTimestampCache = ConcurrentHashMap<Long, Long>()
    // Maps an order id to its location-polling job; every access goes through
    // synchronized(ttaCache) because LinkedHashMap is not thread-safe.
    private val ttaCache = LinkedHashMap<Long, Job>()

    init {
        // Initial job of the presenter
        setJob(Job())
    }

    override suspend fun deleteTrip(noteId: Long?) {
        // Forwards the id, which may be null, straight to the paid-waiting use case.
        showPaidWaitingNotificationUseCase(noteId)
    }

    override fun isTripActive(): Boolean {
        // A missing user info object counts as inactive.
        return authInteractor.getUserInfo()?.success ?: false
    }

    // Returns a percentage from 0 to 100 while a driver is set, or null when the trip is unknown,
    // the tariff category is not known, the flag is off, or the creation time or remaining time is
    // not positive.
    override fun getFare(noteId: Long?): Float? {
        val trip = getTrip(noteId)
        if (trip != null && trip.isDriverSet()) {
            val tariffId = trip.tariffs?.firstOrNull()
            val tariffData = tariffsInteractor.getTariffById(tariffId)
            val tariffCode = tariffData?.code

            val serverOptions = trip.serverTime
            val remainingMs = serverOptions?.timeLeft ?: 0L
            // A null tariff code is checked as an empty code, so it never counts as a known
            // category.
            if (TariffCategory.isKnownCategory(tariffCode ?: "") &&
                getBooleanSystemParameterProvider.getBoolean("enabledLiveActivityForActiveOrders", false) &&
                trip.dateCreateTimestamp > 0L && remainingMs > 0L
            ) {
                // Falls back to a one-minute limit when the server sends none.
                val timeoutMins = trip.serverTime?.minutesLimitForDriverSet ?: 1
                val maxAssignmentTimeSec = timeoutMins * 60
                val trackedStartMs = startTimestampCache[noteId] ?: 0L
                // The start time is scaled by 1000 before remainingMs (milliseconds) is taken off, and
                // the result is turned back into seconds. The driver-assignment limit is then
                // subtracted.
                val timeoutEstimateSec = (trip.dateCreateTimestamp * 1000 - remainingMs) / 1000 - maxAssignmentTimeSec
                // Elapsed time is 0 until recordLoadStartTimes has stored a start, and then the
                // percentage works out to 0.
                val elapsedSeconds = if (trackedStartMs > 0L) {
                    (SystemClock.elapsedRealtime() - trackedStartMs) / 1000
                } else 0L

                // Share of the driver search time that has already passed, in percent
                val progressPercentage = 100 - timeoutEstimateSec / ((timeoutEstimateSec + elapsedSeconds) / 100f)
                // Negative results are dropped, and then the method returns null.
                if (progressPercentage >= 0f) {
                    // Rounds up and caps at 100, so a value such as 8.2 becomes 9.
                    return min(ceil(progressPercentage), 100f)
                }
            }
        }
        return null
    }

    override fun <V : LocalizedContext> init(view: V, trips: Any?): Job {
        // Replaces the presenter job with the loading coroutine, so the returned job follows the
        // first load of cached trips on IO.
        this.setJob(this.scope.launch(Dispatchers.IO) {
            val trips = tripsInteractor.getAllTrips()
            this@TrackingServicePresenterImpl.tripsList = mapToCourierOrders(trips)
        })
        return jobInternal
    }

    // Null when there is no user info or no call-center number; otherwise the number is formatted
    // with the DTMF format parameter for the no-connection marker.
    override val lastMessage: String?
        get() = authInteractor.getUserInfo()?.callCenterNumber?.let {
            MarkerTextResolver.resolve(
                format = getStringSystemParameterUseCase.getString("additionalDtmfCode"),
                callCenterNumber = it,
                markerType = MarkerType.NO_CONNECTION
            )
        }

    override suspend fun isCompleted(orderId: Long?): Boolean {
        return canShowSpeedUpNotificationUseCase(orderId)
    }

    override suspend fun isCancelled(orderId: Long?): Boolean {
        return isPaidWaitingNotificationAlreadyShownUseCase(orderId)
    }

    override suspend fun isDriverAssigned(orderId: Long?): Boolean {
        return canShowOrderTimeToGoOutNotificationUseCase(orderId)
    }

    override suspend fun cancelTrip(orderId: Long, value: KeyValue): SuccessMessageResponse = withContext(Dispatchers.IO) {
        // Uses the status from the in-memory list, so an order not yet loaded sends a null status.
        val status = getTrip(orderId)?.statusCode
        return@withContext tripsInteractor.sendFeedback(
            orderId,
            status,
            value
        )
    }

    override suspend fun removeTrip(orderId: Long?): Boolean {
        return canShowCancelOrderNotificationUseCase(orderId)
    }

    override fun clearNotifications() {
        tripsInteractor.removeTripsUpdatesObserver(this)
        statusObtainingJob?.cancel()
        // Entries stay in the map after cancelling, but updateTta treats an inactive job like a
        // missing one and starts a new one later.
        synchronized(ttaCache) { ttaCache.forEach { (_, job) -> job.cancel() } }
    }

    override fun updateCachedTrips(trips: List<OrderStatus>?) {
        // Runs on the scope's own dispatcher, not on IO as the other loaders do.
        scope.launch {
            trips?.let {
                // Saves before reading back, so the list built next includes the trips just passed
                // in.
                tripsInteractor.saveTrips(it, isBase = true, markChanged = true)
            }
            val cachedTrips = tripsInteractor.getAllTrips()
            tripsList = mapToCourierOrders(cachedTrips)
        }
    }

    override fun startGettingTrips() {
        // Does nothing when the user is not authorized, so neither the collector nor the observer
        // is set up.
        if (isUserAuthorizedUseCase()) {
            statusObtainingJob?.cancel()
            statusObtainingJob = scope.launch {
                // collectLatest would cancel slow handling of an older emission, but each call
                // below starts its own coroutine, so earlier work keeps running.
                observeAuctionOffersUseCase().collectLatest { offers ->
                    onAuctionOffersChanged(offers)
                }
            }
            // Registering afterwards means repeated calls may add this observer more than once,
            // depending on the interactor.
            tripsInteractor.addTripsUpdatesObserver(this)
        }
    }

    override suspend fun isPinned(orderId: Long?): Boolean {
        return isSpeedUpNotificationAlreadyShownUseCase(orderId)
    }

    override suspend fun addWaitTime(orderId: Long): SuccessMessageResponse = withContext(Dispatchers.IO) {
        tripsInteractor.cancelTrip(orderId)
    }

    override suspend fun isSaved(orderId: Long?): Boolean {
        return isTimeToGoOutNotificationAlreadyShownUseCase(orderId)
    }

    override suspend fun confirmDriver(context: Context, orderId: Long): Boolean = withContext(Dispatchers.IO) {
        tripsInteractor.isPaid(orderId)
    }

    override val trips: List<OrderStatus>?
        get() = tripsList?.toList()

    // Reports the same offer list for every loaded trip whose auction is in progress; trips
    // without an auction get no callback.
    private fun onAuctionOffersChanged(auctionOffers: List<AuctionOffer>) {
        // Failures in this work are only logged by the handler below.
        scope.launch(Dispatchers.IO + AuctionOffersExceptionHandler(this)) {
            val trips = tripsInteractor.getAllTrips()
            // Stops quietly when mapping gives null.
            val tripsList = mapToCourierOrders(trips) ?: return@launch
            tripsList.forEach { trip ->
                if (trip.isAuctionInProgress()) {
                    withView(this) {
                        it.onTripsUpdated(trip.id, auctionOffers)
                    }
                }
            }
        }
    }

    // Registered under the CoroutineExceptionHandler key, so launch uses it for uncaught failures
    // in auction updates.
    class AuctionOffersExceptionHandler(
        private val presenter: TrackingServicePresenterImpl
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            presenter.logErrorWithThrowable(exception)
        }
    }

    override fun saveComment(orderId: Long, type: String) {
        tripsInteractor.setTripNote(orderId, type)
    }

    override suspend fun clearData(orderId: Long?) {
        showSpeedUpNotificationUseCase(orderId)
    }

    override fun notify(orderId: Long, type: String) {
        // Rename failures are logged, not shown to the view.
        scope.launch(NotifyExceptionHandler(this)) {
            tripsInteractor.renameTrip(orderId, type)
        }
    }

    // A null update counts as a failure and shows an error. A non-null update drives polling and
    // start times, while the stored list is always reloaded from the interactor.
    override fun onTripsChanged(newData: List<TripBase>?) {
        scope.launch(Dispatchers.IO + UpdatedTripsExceptionHandler(this)) {
            val trips = tripsInteractor.getAllTrips()
            tripsList = mapToCourierOrders(trips)
            if (newData != null) {
                val activeTrips = mapToCourierOrders(newData) ?: emptyList()
                // Must run before the view is told, so polling for newly active trips is already
                // started.
                updateTta(activeTrips)
                recordLoadStartTimes(activeTrips)
                withView(this) {
                    it.onTripsLoaded(activeTrips)
                }
            } else {
                withView(this) {
                    it.showError()
                }
            }
        }
    }

    // Starts at most one polling job per trip and restarts it only when the previous one has
    // ended; a finished trip has its running job cancelled and removed.
    private fun updateTta(trips: List<OrderStatus>) = synchronized(ttaCache) {
        trips.forEach { trip ->
            val tripId = trip.id
            val coroutine = ttaCache[tripId]
            if (trip.isInProgress() && (coroutine == null || !coroutine.isActive)) {
                // Unconfined starts the loop right away in the calling thread, still inside the
                // lock, until its first suspension.
                ttaCache[tripId] = scope.launch(Dispatchers.Unconfined) {
                    calculateTtaOfTrip(tripId)
                }
            }
            if (trip.isFinished && (coroutine != null && coroutine.isActive)) {
                ttaCache.remove(tripId)?.cancel()
            }
        }
    }

    // Checks the distance moved every 20 seconds and stores the new position once it is large enough
    private suspend fun CoroutineScope.calculateTtaOfTrip(tripId: Long) {
        // isActive is the launched coroutine's, so cancelling the job from ttaCache ends the loop
        // at its next check or during delay.
        while (isActive) {
            val startTimeMillis = SystemClock.elapsedRealtime()
            val currentLocation = locationCenter.getCachedLocation()

            // The stored index is increased only when a new position is saved, so it counts
            // significant moves.
            val (lastIndex, lastLocation) = getRemainingTripInfoUseCase(tripId)
            val movedMeters = LocationUtils.distanceBetween(lastLocation, currentLocation)

            val constMaxWaitTimeMs = 20000

            val shouldMove = 16.66f
            logDebug("Moved $movedMeters meters from last update, should move at least shouldMove meters")
            if (movedMeters > shouldMove) {
                // A missing current location is stored as LocationUtils.emptyLocation().
                setRemainingTripInfoUseCase(tripId, lastIndex + 1, currentLocation ?: LocationUtils.emptyLocation())
            }
            logDebug("Previous location: [$lastLocation], current location [$currentLocation]")

            // Subtracting the work time keeps a steady period: if one pass takes 300 ms, it waits
            // 19700 ms; a zero or negative remainder makes delay return at once.
            val totalTime = SystemClock.elapsedRealtime() - startTimeMillis
            val remainingTime = constMaxWaitTimeMs - totalTime
            delay(remainingTime)
        }
    }

    // Keeps an already recorded positive start, so repeated updates do not restart progress; a
    // trip without a driver is reset to 0.
    private fun recordLoadStartTimes(trips: List<OrderStatus>) {
        trips.forEach { trip ->
            val tripId = trip.id
            val startTime = if (trip.isDriverSet()) {
                startTimestampCache[tripId]?.takeIf { it > 0 } ?: SystemClock.elapsedRealtime()
            } else 0L
            startTimestampCache[tripId] = startTime
        }
    }

    // Turns any uncaught failure of a trips update into an error on the view, with no logging.
    class UpdatedTripsExceptionHandler(
        private val presenter: TrackingServicePresenterImpl
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            presenter.launchWithView(presenter.scope) {
                it.showError()
            }
        }
    }

    class NotifyExceptionHandler(
        private val presenter: TrackingServicePresenterImpl
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            presenter.logErrorWithThrowable(exception)
        }
    }

    // Marks the notification as shown first, then reads waiting-panel values; the pair is free
    // waiting minutes and price per minute.
    override suspend fun showTimeToGoOutNotification(id: Long?): Pair<Int, String> {
        showTimeToGoOutNotificationUseCase(id)

        var freeWaitingTime = 0
        var priceRate = ""
        try {
            // The parameter holds JSON that Gson maps into WaitTimeNotificationData through the
            // TypeToken subclass below.
            val waitingTimeString = getObjectSystemParameterUseCase.lookup("ValuesForWaitingPanel")
            val customType = WaitingPanelValuesType().type
            val waiting = Gson().fromJson<WaitTimeNotificationData>(waitingTimeString.valueOrEmpty(), customType)
            // Missing fields in the JSON fall back to 0 and "".
            freeWaitingTime = waiting.freeWaitingTime ?: 0
            priceRate = waiting.pricePerMinute ?: ""
        } catch (e: Throwable) {
            // Missing or malformed parameter: zero free waiting time and an empty rate
        }

        return freeWaitingTime to priceRate
    }

    override suspend fun isDriverWait(orderId: Long?): Boolean {
        if (orderId == null) {
            return false
        }
        // Reads the interactor's cache, not the in-memory list, so it can answer before the list
        // is loaded.
        val trip = tripsInteractor.getCachedTrip(orderId)
        return trip?.isDriverWaiting ?: false
    }

    // Searches a copy of the list; gives null for a null id, an unknown id or a list not yet
    // loaded.
    override fun getTrip(noteId: Long?): OrderStatus? = trips?.find { noteId == it.id }

    override suspend fun canShowPaidWaitingNotificationUseCase(noteId: Long?): Boolean {
        return canShowOrderPaidWaitingNotificationUseCase(noteId)
    }

    // A subclass keeps the generic type at runtime, so Gson knows the target class.
    class WaitingPanelValuesType : TypeToken<WaitTimeNotificationData>()

    // Uses the same rule as getFare: a known tariff category with the live-activity flag on picks
    // the status-driven layout; otherwise the dataset's own texts are used.
    override fun createNotificationBuilder(context: Context, dataset: NotificationDataset): Notification.Builder {
        if (TariffCategory.isKnownCategory(dataset.tariffCategoryCode ?: "") &&
            getBooleanSystemParameterProvider.getBoolean("enabledLiveActivityForActiveOrders", false)
        ) {
            return buildLiveActivityNotification(context, dataset)
        }
        return buildDefaultNotification(context, dataset)
    }


    // Shows the dataset's title, content, progress and actions as given, with the car number cut
    // to 8 characters.
    private fun buildDefaultNotification(context: Context, data: NotificationDataset): Notification.Builder {
        val contentTitle = data.title.orEmpty()
        val contentText = data.content.orEmpty()
        val shortInfo = data.carNumber?.take(8).orEmpty()
        val builder = NotificationHelper.createBuilder(
            context = context,
            title = contentTitle,
            content = contentText,
            carNumber = shortInfo,
            iconRes = TariffCategory.getCategoryMarkerIcon(context, data.tariffCategoryCode, isMainBrand(buildConfiguration)),
            color = ContextCompat.getColor(context, TariffCategory.getCategoryTint(context, data.tariffCategoryCode)),
            progress = data.currentProgress,
            pIntent = data.contentIntent,
            actions = data.actions,
            channelId = "10"
        )?.also { built -> data.fullScreenIntent?.let { built.setFullScreenIntent(it, true) } }
        return builder ?: plainBuilder(context, contentTitle, contentText, data)
    }

    private fun buildLiveActivityNotification(context: Context, data: NotificationDataset): Notification.Builder {
        // Looks the order up in the current snapshot; when it is missing, the status is null and
        // the else branch gives a generic title.
        val orderData = tripsList?.firstOrNull { it.id == data.orderId }

        val contentTitle: String
        val contentText: String
        val shortInfo: String
        var progress: Float? = null
        var useFullScreenIntent = false

        // Only the driver-waiting statuses get actions and the full-screen intent, and only the
        // driver-set statuses get a progress value; every other status passes an empty action list
        // and no progress.
        when (orderData?.statusCode) {
            "ENTERED" -> {
                contentTitle = resolveString(StringIds.orderEnteredTitle)
                contentText = orderData?.getTariffText().orEmpty()
                shortInfo = ""
            }
            "DRIVER_WAIT", "DRIVER_WAIT_RE", "DRIVER_WAIT_ARE" -> {
                contentTitle = resolveString(StringIds.driverWaitingTitle)
                contentText = orderData?.getSetPhoneOrEmpty().orEmpty()
                shortInfo = orderData?.getCarNumber().orEmpty().take(8)
                useFullScreenIntent = true
            }
            "WAIT_CLIENT", "WAIT_CLIENT_RE", "MIS_DO_WAITING" -> {
                contentTitle = resolveString(StringIds.driverWaitingTitle)
                contentText = orderData?.getSetPhoneOrEmpty().orEmpty()
                shortInfo = orderData?.getCarNumber().orEmpty().take(8)
            }
            "DOING" -> {
                contentTitle = resolveString(StringIds.tripInProgressTitle)
                contentText = orderData?.getSetPhoneOrEmpty().orEmpty()
                shortInfo = orderData?.getCarNumber().orEmpty().take(8)
            }
            "DRIVER_SET", "DRIVER_SET_PRE" -> {
                // Example: 5 waiting minutes puts 5 into the arrival format string; 0 or a missing
                // value uses the plain driver-assigned title.
                val waitingTime = orderData?.getWaitingMinutes() ?: 0
                contentTitle = if (waitingTime > 0) String.format(androidLocale(), resolveString(StringIds.driverArrivesInMinutesTitle), waitingTime) else resolveString(
                    StringIds.driverAssignedTitle
                )
                contentText = orderData?.getSetPhoneOrEmpty().orEmpty()
                shortInfo = orderData?.getCarNumber().orEmpty().take(8)
                progress = data.currentProgress
            }
            else -> {
                contentTitle = resolveString(StringIds.activeOrderTitle)
                contentText = orderData?.getSetPhoneOrEmpty().orEmpty()
                shortInfo = orderData?.getCarNumber().orEmpty().take(8)
            }
        }

        val builder = NotificationHelper.createBuilder(
            context = context,
            title = contentTitle,
            content = contentText,
            carNumber = shortInfo,
            iconRes = TariffCategory.getCategoryMarkerIcon(context, data.tariffCategoryCode, isMainBrand(buildConfiguration)),
            color = ContextCompat.getColor(context, TariffCategory.getCategoryTint(context, data.tariffCategoryCode)),
            progress = progress,
            pIntent = data.contentIntent,
            actions = if (useFullScreenIntent) data.actions else ArrayList(),
            channelId = "10"
        )?.also { built -> if (useFullScreenIntent) data.fullScreenIntent?.let { built.setFullScreenIntent(it, true) } }
        return builder ?: plainBuilder(context, contentTitle, contentText, data)
    }

    // NotificationHelper gives null when building fails; the service still needs a notification.
    private fun plainBuilder(context: Context, title: String, text: String, data: NotificationDataset): Notification.Builder =
        Notification.Builder(context, "10")
            .setSmallIcon(TariffCategory.getCategoryMarkerIcon(context, data.tariffCategoryCode, isMainBrand(buildConfiguration)))
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(data.contentIntent)

    // Remote strings are converted with toString; any other result kind gives an empty title.
    private fun resolveString(code: Int): String {
        val codeString = stringManager.resolve(StringRequest.ResourceId(code))
        val result = when(codeString) {
            is StringResult.Resource -> {
                codeString.value
            }
            is StringResult.Remote -> {
                codeString.value.toString()
            }
            else -> {
                ""
            }
        }
        return result
    }

    companion object
}
