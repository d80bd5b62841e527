/*
 * Keeps the signed-in user's trip cache in step with the server and pushes the cached list to
 * registered TripsListener instances. Reads go through getCachedTrips, which loads the user's
 * trips from TripStore, decorates each with tryToChangeTrip and mirrors the list under "Trips" in
 * the memory store. Server results are merged in by mergeTripLists and written back by saveTrips.
 * While at least one listener has asked for updates, TripsUpdatesRunnable reloads trips every
 * refresh period; tripsUpdatesJob and updatesStarted track that loop under the listeners lock. A
 * response observer started at construction drops a cached trip when a trip-related request
 * returns 404.
 */
package com.priravik.priravik.domain.interactor

import app.notification.Notification
import javax.inject.Inject
import javax.inject.Singleton
import app.usecase2.IsUserAuthorizedUseCase
import app.vendor.VendorInfo
import app.notification.NotificationRepository
import app.storage.KeyValueStore
import app.result.KeyValue
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.data.TripRepository
import com.priravik.priravik.data.TripStore
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.TripBase as Order
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.ResponseMessage
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TrackOrder as TripDetails2
import com.priravik.priravik.struct.TripExternalOptions
import com.priravik.priravik.struct.TripOwner
import com.priravik.priravik.struct.TripTemplate
import app.debug.FieldInspector
import dto.route.RouteAddressDto
import app.trip.filter.TripFilters
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.convert.toGeoPoint as toDto
import app.network4.NetworkManager
import app.language.ResponseSource
import app.dto6.LastChangesTimestamps
import app.dto6.OrderStatus as OrderDto
import app.parameters.BooleanParameterProvider
import app.res.StringIds
import trips.toOrderDtos
import app.debug.DebugKey
import com.priravik.priravik.struct.TripBase
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.delay

/**
 * One shared instance per injection graph, so the listener map, the fake-status cache and the
 * update loop state are shared by every caller in that graph.
 */
@Singleton
class TripsInteractorImpl @Inject constructor(
    private val scope: CoroutineScope,
    private val serverApi: PriravikApi,
    apiResponseObserver: ResponseSource,
    private val tariffsInteractor: TariffRepository,
    private val webSocketInteractor: WebSocketInteractor,
    private val authDataRepository: HelloResponseHandler,
    private val repository: TripStore,
    private val jointTripsRepository: TripRepository,
    private val networkManager: NetworkManager,
    private val memoryCache: KeyValueStore,
    private val getBooleanSystemParameterUseCase: BooleanParameterProvider,
    private val removeOrderActionUseCase: NotificationRepository,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val debugManager: FieldInspector,
    private val buildConfiguration: VendorInfo
) : TripInteractor {

    /**
     * Current refresh coroutine; each pass replaces it with the job for the next pass, so
     * cancelling it ends the loop.
     */
    private var tripsUpdatesJob: Job? = null
    /**
     * True while the refresh loop should keep rescheduling; start and stop set and clear it under
     * the listeners lock, and the loop checks it after each load.
     */
    private var updatesStarted = false
    /**
     * Per order id: when the fake status last advanced, its step from 0 to 3, and the string
     * resource shown for it; only applyFakeStatuses uses it.
     */
    private val fakeStatusCache = ConcurrentHashMap<Long, Triple<Long, Int, Int?>>()

    init {
        // A 404 for a request related to a trip means that the trip no longer exists on the server
        apiResponseObserver.get().onEach { response ->
            if (!response.request.headers.containsKey("RelatedToTrip") || response.code != 404) {
                return@onEach
            }
            // The trip id comes from the orderId query parameter, then from id, then from the
            // first run of ten or more digits in the URL; e.g. a URL containing
            // /orders/1234567890/ with neither parameter gives 1234567890.
            val orderId = response.request.queryParams["orderId"].takeIf { !it.isNullOrBlank() }
                ?: response.request.queryParams["id"].takeIf { !it.isNullOrBlank() }
                ?: Regex("\\d{10,}").find(response.request.url)?.value
                ?: return@onEach
            // runCatching also absorbs a failed toLong and any repository error, so one bad
            // response cannot end collection of the flow.
            runCatching {
                val trip = getCachedTrip(orderId.toLong())
                    ?.takeUnless { TripFilters.copyNotDeleted(listOf(runCatching { it as? OrderDto }.getOrNull())).isEmpty() }
                if (trip != null) {
                    deleteTripFromRepository(trip.id)
                    notifyObservers()
                }
            }
        }.launchIn(scope)
    }

    private val tripIds: List<Long> = ArrayList()

    // Refreshes the trips from the server while updates are running
    private val refreshTask = Runnable {
        if (updatesStarted && networkManager.isConnected()) {
            GlobalScope.launch {
                getTrips(local = true, fromCache = true, withNotifications = false)
            }
        }
    }

    /**
     * Each listener maps to whether it wants periodic server refreshes; the map also serves as the
     * lock for the update loop state.
     */
    private val listeners = mutableMapOf<TripsListener, Boolean>()
    /**
     * Notification types already handled per trip id, guarded by its own lock; renameTrip adds to
     * it and setTripNote clears it.
     */
    private val tripNotifications = mutableMapOf<Long, MutableList<String>>()

    override fun isDriverOnline(): Boolean {
        // Counts every registered listener, whether or not it asked for periodic updates.
        return webSocketInteractor.isConnected() && getObserversCount() > 0
    }

    fun getObserversCount(): Int {
        return listeners.size
    }

    private fun startTripsUpdates() {
        synchronized(listeners) {
            // At most one loop starts: the first listener wanting updates starts it, and later
            // ones find updatesStarted already set.
            if (listeners.entries.filter { it.value }.isNotEmpty() && !updatesStarted) {
                updatesStarted = true
                tripsUpdatesJob?.cancel()
                tripsUpdatesJob = GlobalScope.launch {
                    // run() launches its own coroutine and later replaces tripsUpdatesJob with the
                    // delayed next pass, so this outer job finishes almost at once.
                    TripsUpdatesRunnable().run()
                }
            }
        }
    }

    private fun stopTripsUpdates() {
        synchronized(listeners) {
            // Stops only when no remaining listener wants updates; listeners registered with false
            // do not keep the loop alive.
            if (listeners.entries.filter { it.value }.isEmpty()) {
                tripsUpdatesJob?.cancel()
                updatesStarted = false
            }
        }
    }

    private fun notifyTripsUpdatesListeners(trips: List<Order>) {
        // Delivered on the main dispatcher with an empty handler that drops listener exceptions;
        // every listener gets the list, including those registered without updates.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) {
            synchronized(listeners) {
                for (entry in listeners.entries) {
                    entry.key.onTripsChanged(trips)
                }
            }
        }
    }

    suspend fun notifyObservers() {
        // Re-reads and decorates the cache instead of taking a list, so listeners see the stored
        // state.
        notifyTripsUpdatesListeners(getCachedTrips())
    }

    /**
     * Three paths: with the socket connected and no notifications wanted, the cache is returned;
     * otherwise local=true loads from the server and local=false reads the cache.
     */
    override suspend fun getTrips(local: Boolean, fromCache: Boolean, withNotifications: Boolean): List<Order> {
        return withContext(Dispatchers.IO) {
            var loadFailed = false
            val isRemote: Boolean
            val trips: List<Order>
            if (webSocketInteractor.isConnected() && !withNotifications) {
                isRemote = false
                trips = getCachedTrips()
            } else if (local) {
                isRemote = true
                val remoteTrips = runCatching {
                    // Sends the stored last-modified time (null without a user id) and records the
                    // reply's archive timestamp through sendPoll before reading the orders.
                    val response = serverApi.getTrips(getTripsLastModified())
                    sendPoll(response?.lastChanges)
                    // A null reply or missing allOrders counts as a failure, like a thrown error,
                    // and yields an empty list.
                    response?.allOrders ?: throw Exception()
                }.getOrElse {
                    loadFailed = true
                    emptyList()
                }
                val userId = authDataRepository.getUserInfo()?.userId
                // Trips of other users stay in the cache
                val otherTrips = getCachedTrips().filter { trip ->
                    runCatching { trip as? OrderDto }.getOrNull()?.userId != userId
                }
                // Server trips replace cached trips with the same id; new ones go before the first
                // completed trip.
                trips = mergeTripLists(otherTrips, remoteTrips)
            } else {
                isRemote = false
                trips = getCachedTrips()
            }
            if (!isRemote) {
                // On the cache paths, fromCache decides whether listeners are told; the list comes
                // straight from getCachedTrips and is already decorated.
                if (fromCache) {
                    notifyObservers()
                }
                return@withContext trips
            }
            // loadFailed is passed as saveTrips' isRemote flag: after a failure the list is merged
            // into the existing cache, so the user's cached trips survive; after a success the
            // list is saved for the user as it is.
            saveTrips(trips, loadFailed, fromCache)
            trips.map { tryToChangeTrip(it) }
        }
    }

    override suspend fun getCachedTrip(tripId: Long): Order? {
        val cachedTrip = repository.findTrip(tripId) ?: return null
        // tryToChangeTrip changes the trip in place, so the returned object is already decorated.
        tryToChangeTrip(cachedTrip)
        return cachedTrip
    }

    override fun getTripIds(): List<Long> {
        return tripIds
    }

    fun getTripsLastModified(): Long? {
        // A missing user id or an id of 0 means there is no per-user timestamp, and null is
        // returned.
        val userId = authDataRepository.getUserInfo()?.userId?.takeIf { it != 0 } ?: return null
        return repository.getLastModified(userId)
    }

    override fun getLastTripId(): Long? {
        val userId = authDataRepository.getUserInfo()?.userId?.takeIf { it != 0 } ?: return null
        return repository.lastTripId(userId)
    }

    override suspend fun sendPoll(changes: LastChangesTimestamps?) {
        // Only the archiveOrders timestamp is stored; without it, or without a non-zero user id,
        // nothing changes.
        val timestamp = changes?.archiveOrders ?: return
        val userId = authDataRepository.getUserInfo()?.userId?.takeIf { it != 0 } ?: return
        repository.setLastModified(userId, timestamp)
    }

    /**
     * Edits the order's routePoints in place, using null entries as empty points; limits come from
     * the first tariff's routeMeta, with no maximum and two base points when it is missing.
     */
    override fun prepareRoute(createOrderFromTemplateDto: OrderDto?, optionsWithRates: List<Tariff?>?, addFakePoint: Boolean) {
        createOrderFromTemplateDto ?: return
        val tariff = optionsWithRates?.firstOrNull()
        val routeMeta = tariff?.routeMeta
        val maxPoints = routeMeta?.maxPoints ?: Int.MAX_VALUE
        val pointsCount = routeMeta?.points?.size ?: 2
        val isFakePointEnabled = addFakePoint
        val fakePoint = createOrderFromTemplateDto.routePoints
        // Trimming runs only when fake points are allowed and the route has more than maxPoints
        // entries. E.g. six points, maxPoints 4, pointsCount 2: it keeps the first two, then the
        // non-null points at indexes 2 to 4; the point at index 5 is not copied.
        if (isFakePointEnabled && fakePoint.size > maxPoints) {
            val builder = fakePoint.subList(0, pointsCount).toMutableList()
            if (maxPoints > pointsCount) {
                builder.addAll(fakePoint.subList(pointsCount, fakePoint.lastIndex).filterNotNull().toMutableList())
            }
            createOrderFromTemplateDto.routePoints = builder as ArrayList<RouteAddressDto?>
        }
        val points = routeMeta?.points
        if (points != null) {
            // Pads with nulls so there is an entry for every meta point; e.g. two route points and
            // three meta points gives one added null.
            if (createOrderFromTemplateDto.routePoints.size < points.size) {
                for (i in createOrderFromTemplateDto.routePoints.size until points.size) {
                    createOrderFromTemplateDto.routePoints.add(null)
                }
            }
            // One extra empty slot is added only when no slot is empty, both counts are below
            // maxPoints and the order allows adding a point.
            if (points.size < maxPoints &&
                !createOrderFromTemplateDto.routePoints.contains(null) &&
                createOrderFromTemplateDto.routePoints.size < maxPoints &&
                createOrderFromTemplateDto.allowedOrderChanges?.canAddPoint == true
            ) {
                createOrderFromTemplateDto.routePoints.add(null)
            }
            // With meta points present, the two-point fallback below is skipped.
            return
        }
        // Without meta points a route needs at least two entries, so [A] becomes [A, null]; a full
        // route such as [A, B] gains a null slot when it is under maxPoints and adding a point is
        // allowed.
        if (createOrderFromTemplateDto.routePoints.size < 2) {
            val missing = 2 - createOrderFromTemplateDto.routePoints.size
            for (i in 0 until missing) {
                createOrderFromTemplateDto.routePoints.add(null)
            }
        } else if (!createOrderFromTemplateDto.routePoints.contains(null) &&
            createOrderFromTemplateDto.routePoints.size < maxPoints &&
            createOrderFromTemplateDto.allowedOrderChanges?.canAddPoint == true
        ) {
            createOrderFromTemplateDto.routePoints.add(null)
        }
    }

    override suspend fun loadTrip(tripId: Long?): TripDetails2? {
        return repository.fetch(tripId)
    }

    override suspend fun updateTrip(tripId: Long?, details: TripDetails2?) {
        if (tripId == null || details == null) {
            return
        }
        val savedDetails = loadTrip(tripId)
        // A stored calculated road is kept when the new details have none, so a refresh without it
        // does not erase it.
        if (savedDetails != null && !savedDetails.getCalcRoad().isNullOrEmpty() && details.getCalcRoad().isNullOrEmpty()) {
            details.setCalcRoad(savedDetails.getCalcRoad())
        }
        details.setOrderId(tripId)
        // The in-memory map under "TripDetails" is created on first use and written back after
        // each update, alongside the repository copy.
        val detailsCache = memoryCache.get("TripDetails") as? MutableMap<Long, TripDetails2> ?: mutableMapOf()
        detailsCache[tripId] = details
        memoryCache.put("TripDetails", detailsCache)
        repository.saveTripDetails(details)
    }

    override suspend fun cancelTrip(tripId: Long): SuccessMessageResponse {
        return withContext(Dispatchers.IO) {
            // Uses the server's addWaitTime call; only on success are the cancel notification
            // cleared and the cached trip updated.
            val response = serverApi.addWaitTime(tripId)
            if (response?.success != true) {
                // No response counts as a failed one.
                return@withContext response ?: SuccessMessageResponse()
            }
            removeOrderActionUseCase.clearNotification(tripId, Notification.CancelNotification())
            val trip = getCachedTrip(tripId) ?: return@withContext response
            // actionTime is zeroed on the cached copy, which is then merged back through
            // saveTrips' remote path.
            runCatching { trip as? OrderDto }.getOrNull()?.actionTime = 0L
            saveTrips(listOf(trip), true)
            response
        }
    }

    override suspend fun sendFeedback(tripId: Long, comment: String?, reason: KeyValue?): SuccessMessageResponse {
        return withContext(Dispatchers.IO) {
            // Sends the comment and the reason, converted with toDto, to the server's cancelTrip
            // call; success is handled as in cancelTrip.
            val response = serverApi.cancelTrip(tripId, comment, reason?.toDto())
            if (response == null || !response.success) {
                return@withContext response ?: SuccessMessageResponse()
            }
            removeOrderActionUseCase.clearNotification(tripId, Notification.CancelNotification())
            val trip = getCachedTrip(tripId) ?: return@withContext response
            runCatching { trip as? OrderDto }.getOrNull()?.actionTime = 0L
            saveTrips(listOf(trip), true)
            response
        }
    }

    override suspend fun isPaid(tripId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val response = serverApi.confirmDriver(tripId)
            if (response == null || !response.success) {
                return@withContext false
            }
            getCachedTrip(tripId)?.let { trip ->
                trip.setTitle("WAIT_CLIENT")
                saveTrips(listOf(trip), true)
            }
            true
        }
    }

    override suspend fun getTripDetails(id: Long, filter: ((TripDetails2?) -> TripDetails2?)?): TripDetails2? {
        return withContext(Dispatchers.IO) {
            var res = serverApi.getTripDetails(id)
            // The filter may replace or drop the server result; only a non-null result is stored,
            // via updateTrip, which keeps an existing calculated road.
            if (filter != null) {
                res = filter(res)
            }
            if (res != null) {
                updateTrip(id, res)
            }
            res
        }
    }

    override suspend fun buildRoute(payload: TripTemplate?): OrderDto? {
        val order = payload?.toOrderStatus()
        // Tariff changes apply only when the debug manager reports it is available; otherwise the
        // converted order is returned unchanged.
        if (debugManager.get(DebugKey.IsDebugManagerAvailable) == true && order != null) {
            val tariff = tariffsInteractor.getTariffsByIds(order.tariffs).firstOrNull() ?: return order
            // The value of the first service of type "1" becomes tariffParameter; without that
            // tariff or service the order is returned as converted.
            val value = tariff.getServices()?.firstOrNull { it.type == "1" }?.value ?: return order
            // An order with no tariffs is given the found tariff's class id.
            if (order.tariffs.isNullOrEmpty()) {
                order.tariffs = arrayListOf(tariff.classId)
            }
            order.tariffParameter = value.toInt()
        }
        return order
    }

    override suspend fun saveTrips(formattedTrips: List<Order>?, isRemote: Boolean, isRepeated: Boolean) {
        if (formattedTrips == null) {
            return
        }
        // Remote lists are merged into the whole cache and saved without a user id; other lists
        // are saved for the current user.
        if (isRemote) {
            val oldTrips = getCachedTrips()
            val updateTrips = mergeTripLists(oldTrips, formattedTrips)
            repository.saveForUser(updateTrips)
        } else {
            repository.saveForUser(formattedTrips, authDataRepository.getUserInfo()?.userId)
        }
        if (isRepeated) {
            notifyObservers()
        }
    }

    override suspend fun clearTrips() {
        repository.clear()
    }

    override suspend fun clearHistory() {
        repository.clearHistory()
    }

    override suspend fun refreshTrips() {
        // Clears only the current user's trips; with no user id, or an id of 0, nothing is
        // removed.
        val userId = authDataRepository.getUserInfo()?.userId?.takeIf { it != 0 } ?: return
        repository.clearUserTrips(userId)
    }

    override suspend fun setDriverOnline(current: Boolean): Boolean {
        val trips = getCachedTrips()
        // True only for an authorized user who, when current is true, has at least one active
        // trip, and otherwise has at least one trip that is not deleted.
        return isUserAuthorizedUseCase.invoke() &&
            (current && TripFilters.copyActiveTrips(trips.toOrderDtos()).isNotEmpty() ||
                !current && TripFilters.copyNotDeleted(trips.toOrderDtos()).isNotEmpty())
    }

    override suspend fun isAvailable(): Boolean {
        // Checks first the list that getCachedTrips last put in memory; only when that is missing
        // or empty is the repository asked for a count.
        val cachedTrips = memoryCache.get("Trips") as? List<*>
        if ((cachedTrips ?: emptyList<Any>()).isNotEmpty()) {
            return true
        }
        return repository.getTripsCount(authDataRepository.getUserInfo()?.userId) > 0
    }

    override suspend fun getReceipt(tripId: Long, email: String): ResponseMessage? {
        return withContext(Dispatchers.IO) {
            serverApi.sendReceipt(tripId, email)
        }
    }

    override fun addTripsUpdatesObserver(listener: TripsListener, needUpdates: Boolean) {
        synchronized(listeners) {
            // Adding a listener again replaces its flag; the start check runs each time.
            listeners[listener] = needUpdates
            startTripsUpdates()
        }
    }

    override fun removeTripsUpdatesObserver(listener: TripsListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            // The loop stops only when no remaining listener wants updates.
            stopTripsUpdates()
        }
    }

    override suspend fun updateTrip(tripId: Long, data: RequestParams): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.saveOrder(tripId, data)
        }
    }

    override suspend fun reviewTrip(tripId: Long, liked: Boolean, rating: Set<String>?, comment: String?): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.sendReview(tripId, liked, rating, comment)
        }
    }

    override suspend fun confirmTrip(tripId: Long): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.orderPaid(tripId)
        }
    }

    override fun setTripNote(tripId: Long, type: String) {
        synchronized(tripNotifications) {
            // Removing the trip's whole list lets renameTrip record any of its types again and
            // notify again.
            tripNotifications[tripId]?.let {
                if (it.contains(type)) {
                    tripNotifications.remove(tripId)
                }
            }
        }
    }

    override suspend fun renameTrip(tripId: Long, type: String) {
        withContext(Dispatchers.IO) {
            synchronized(tripNotifications) {
                // Each notification type is handled only once per trip
                if (tripNotifications[tripId] != null) {
                    if (tripNotifications[tripId]!!.contains(type)) {
                        // A type already recorded returns without notifying.
                        return@withContext
                    }
                    tripNotifications[tripId]!!.add(type)
                } else {
                    tripNotifications[tripId] = mutableListOf(type)
                }
                // Notifying runs in its own coroutine, so it does not run under the
                // tripNotifications lock; its exceptions are dropped.
                GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                    notifyObservers()
                }
            }
        }
    }

    override fun getPendingCount(): Int? {
        // Returns the current user's authorize place id, or null when there is no user info.
        return authDataRepository.getUserInfo()?.authorizePlace?.id
    }

    override suspend fun sendRoutePoints(tripId: Long, options: MutableList<Option>?): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            serverApi.setServices(tripId, options)
        }
    }

    override suspend fun hasReview(tripId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            // Uses the server's deleteTrip call; on success the trip is removed locally and
            // listeners are notified.
            val res = serverApi.deleteTrip(tripId)
            if (res == null || !res.success) {
                return@withContext false
            }
            deleteTrip(tripId)
            true
        }
    }

    override suspend fun deleteTrip(tripId: Long) {
        deleteTripFromRepository(tripId)
        notifyObservers()
    }

    private suspend fun deleteTripFromRepository(tripId: Long) {
        // A successful delete re-reads the cache, so the in-memory "Trips" list used by
        // isAvailable matches the store.
        if (repository.deleteTrip(tripId)) {
            getCachedTrips()
        }
    }

    override suspend fun getAllTrips(): List<Order> = getCachedTrips()

    suspend fun getCachedTrips(): List<Order> {
        val trips = ArrayList<Order>()
        val storedTrips = repository.getTrips(authDataRepository.getUserInfo()?.userId)
        trips.addAll(storedTrips.map { tryToChangeTrip(it) })
        // Kept in memory so isAvailable can answer without asking the repository.
        memoryCache.put("Trips", trips)
        return trips
    }

    private fun getTripOwner(): TripOwner {
        // Each field is read from the current user info; a missing authorize place counts as 0.
        return TripOwner(
            authDataRepository.getUserInfo()?.userId,
            authDataRepository.getUserInfo()?.clientId,
            authDataRepository.getUserInfo()?.authorizePlace?.id ?: 0
        )
    }

    /**
     * Keeps the old order with same-id entries replaced by new ones, and inserts unmatched new
     * trips as one block before the first completed trip, or at the end. E.g. old [1, 2, 3] and
     * new [2, 4] give [1, 4, 2, 3] when the new 2 is completed.
     */
    private fun mergeTripLists(oldTrip: List<Order>?, newTrip: List<Order>?): List<Order> {
        val mergedTrips = arrayListOf<Order>()
        // A null list on either side returns a copy of the other.
        if (oldTrip == null) {
            mergedTrips.addAll(newTrip ?: emptyList())
            return mergedTrips
        }
        if (newTrip == null) {
            mergedTrips.addAll(oldTrip)
            return mergedTrips
        }
        for (oldTripItem in oldTrip) {
            val newTripItem = newTrip.firstOrNull { it.id == oldTripItem.id }
            mergedTrips.add(newTripItem ?: oldTripItem)
        }
        val addedTrips = arrayListOf<Order>()
        for (newTripItem in newTrip) {
            val isContains = mergedTrips.any { it.id == newTripItem.id }
            if (!isContains) {
                addedTrips.add(newTripItem)
            }
        }
        if (addedTrips.isNotEmpty()) {
            // New trips go before the first completed one
            var inserted = false
            val size = mergedTrips.size
            for (i in 0 until size) {
                val trip = mergedTrips[i]
                // Completion is read from the merged entry, which may already be the new version;
                // a trip that is not an OrderDto never counts as completed.
                if (runCatching { trip as? OrderDto }.getOrNull()?.isCompleted == true) {
                    mergedTrips.addAll(i, addedTrips)
                    inserted = true
                    break
                }
            }
            if (!inserted) {
                mergedTrips.addAll(addedTrips)
            }
        }
        return mergedTrips
    }

    private fun applyFakeStatuses(order: OrderDto) {
        // Fake statuses apply only to an entered order with no driver while the
        // SHOW_FAKE_STATUSES_WHEN_SEARCH_DRIVER parameter is on; otherwise the cache entry and the
        // override are cleared.
        if (order.isEntered() && order.driver.isNullOrBlank() &&
            getBooleanSystemParameterUseCase.getBoolean("SHOW_FAKE_STATUSES_WHEN_SEARCH_DRIVER", false)
        ) {
            val now = System.currentTimeMillis()
            // The fake status changes every 15 seconds while the network is available
            if ((now - (fakeStatusCache[order.id]?.first ?: 0L)) / 1000 >= 15L && networkManager.isConnected()) {
                // Steps cycle 0, 1, 2, 3, 0: a missing entry gives -1 + 1 = 0, and after step 3
                // the next value 4 wraps to 0.
                val nextStep = (fakeStatusCache[order.id]?.second ?: -1) + 1
                val step = if (nextStep < 4) nextStep else 0
                val category = tariffsInteractor.getTariffById(order.tariffs?.firstOrNull())?.code
                // CAR and TRUCK tariffs use the car strings; any other code, or a missing tariff,
                // uses the general ones.
                order.localOverrideStatusResourceId = if (category != "CAR" && category != "TRUCK") {
                    when (step) {
                        1 -> StringIds.fakeStatus1
                        2 -> StringIds.fakeStatus2
                        3 -> StringIds.fakeStatus3
                        else -> StringIds.fakeStatus0
                    }
                } else {
                    when (step) {
                        1 -> StringIds.fakeStatusCar1
                        2 -> StringIds.fakeStatusCar2
                        3 -> StringIds.fakeStatusCar3
                        else -> StringIds.fakeStatusCar0
                    }
                }
                fakeStatusCache[order.id] = Triple(System.currentTimeMillis(), step, order.localOverrideStatusResourceId)
                return
            }
            // Between steps, or while offline, the last chosen resource is reused; it is null when
            // there is no entry yet.
            order.localOverrideStatusResourceId = fakeStatusCache[order.id]?.third
            return
        }
        fakeStatusCache.remove(order.id)
        order.localOverrideStatusResourceId = null
    }

    /**
     * Changes and returns the same object: an OrderDto gets its owner, a server time from user
     * info when it has none, and fake statuses; a ShortJointTrip gets its owner and its status
     * from the joint trip store.
     */
    private suspend fun tryToChangeTrip(trip: Order): Order {
        runCatching { trip as? OrderDto }.getOrNull()?.let {
            it.owner = getTripOwner()
            it.serverTime = it.serverTime ?: authDataRepository.getUserInfo()?.let { info -> TripExternalOptions(info.syncTime, info.serverTimeStamp) }
            applyFakeStatuses(it)
        }
        val jointTrip = runCatching { trip as? ShortJointTrip }.getOrNull() ?: return trip
        jointTrip.owner = getTripOwner()
        jointTrip.status = jointTripsRepository.getTrip(trip.id)
        return trip
    }

    /**
     * Each run loads trips once and schedules the next run after the refresh period, for as long
     * as updatesStarted is set.
     */
    inner class TripsUpdatesRunnable : Runnable {

        override fun run() {
            // On a failed refresh the next update is still scheduled
            val handler = CoroutineExceptionHandler { _, _ ->
                if (updatesStarted) {
                    tripsUpdatesJob?.cancel()
                    tripsUpdatesJob = GlobalScope.launch {
                        // The period is the debug RefreshPeriodSeconds value or 10 seconds; when
                        // it is unset this gives delay(10 * 1000) ms.
                        val seconds =
                            debugManager.get(DebugKey.RefreshPeriodSeconds) ?: DEFAULT_DELAY_IN_SECONDS
                        delay(seconds * 1000)
                        run()
                    }
                }
            }
            GlobalScope.launch(Dispatchers.Default + handler) {
                // getTrips(true) requests a server load; getTrips decides when the cache is used
                // instead.
                getTrips(true)
                // Checking updatesStarted after the load ends the chain when updates were stopped
                // while the request ran.
                if (updatesStarted) {
                    tripsUpdatesJob?.cancel()
                    // The next pass is a child of this coroutine and is stored, so
                    // stopTripsUpdates can cancel it during the delay.
                    tripsUpdatesJob = launch(Dispatchers.Default) {
                        val seconds = debugManager.get(DebugKey.RefreshPeriodSeconds)
                            ?: DEFAULT_DELAY_IN_SECONDS
                        delay(seconds * 1000)
                        run()
                    }
                }
            }
        }

    }

    /**
     * cached=false reads only the local store; cached=true asks the server for trips and looks the
     * id up in orders, then in sharedIntercityOrders by endTimestamp.
     */
    override suspend fun getTrip(id: Long, cached: Boolean): TripBase? {
        return if (!cached) {
            getCachedTrip(id)
        } else {
            val online = networkManager.isConnected()
            val lastModified = getTripsLastModified()
            val tripsResponse = serverApi.getTrips(lastModified)
            val trip = if (tripsResponse != null && tripsResponse.success) {
                sendPoll(tripsResponse.lastChanges)
                // findLast takes the last match when an id appears more than once.
                tripsResponse.orders?.findLast { it.id == id }
                    ?: tripsResponse.sharedIntercityOrders?.findLast { it.endTimestamp == id }
            } else {
                null
            }
            if (trip != null) {
                saveTrips(listOf(trip), true)
            } else if (online && tripsResponse != null && tripsResponse.success && lastModified == null) {
                deleteTripFromRepository(id)
            }
            (trip as TripBase?)?.also {
                tryToChangeTrip(it)
            }
        }
    }

    private companion object {
        /**
         * Seconds between refresh passes when the debug RefreshPeriodSeconds value is unset.
         */
        const val DEFAULT_DELAY_IN_SECONDS = 10L
    }

    /**
     * Handler element registered under the given key; handleException does nothing, so exceptions
     * that reach it are dropped.
     */
    class NotifyExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    /**
     * Handles exceptions the same empty way as NotifyExceptionHandler.
     */
    class ErrorExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }
}

/**
 * A trip's id: endTimestamp is the order id of a city order and the id of a shared intercity trip.
 */
private val TripBase.id: Long
    get() = endTimestamp
