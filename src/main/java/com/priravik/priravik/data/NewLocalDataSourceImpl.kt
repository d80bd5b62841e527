/*
 * Serves as the app's Room-backed local store, implementing both LocalDataSource and TripStore
 * over one AppDatabase. Each suspend read or write moves to Dispatchers.IO and then either calls a
 * DAO and passes the rows through a converter object, or hands the work to a helper block that is
 * given this instance. The count, location, login and clear methods catch failures, log them and
 * return 0, null or false instead of throwing. Listeners in pendingCollectors hear of changes
 * through dispatchChange, which launches one coroutine per matching listener on the injected
 * scope. The TripStore members at the end are built from the LocalDataSource methods and add no
 * database access of their own.
 */
package com.priravik.priravik.data

import android.location.Location
import javax.inject.Inject
import javax.inject.Singleton
import androidx.room.withTransaction
import app.config2.AppConfig
import app.data.model.ArchiveOrderDate
import app.dto6.OrderStatus
import app.logging.logDebugWithSimpleName
import app.logging.logErrorWithThrowable
import com.google.gson.Gson
import com.priravik.core.room.AppDatabase
import com.priravik.priravik.data.room.AddressEntityConverter
import com.priravik.priravik.data.room.CardEntityConverter
import com.priravik.priravik.data.room.CompanyEntityConverter
import com.priravik.priravik.data.room.JointTripEntityMapper
import com.priravik.priravik.data.room.OptionEntityConverter
import com.priravik.priravik.data.room.OrderEntityConverter
import com.priravik.priravik.data.room.RouteEntityConverter
import com.priravik.priravik.data.room.TripCacheMapper
import com.priravik.priravik.data.room.VehicleEntityConverter
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripTemplate
import geodata.CountryDto
import geodata.CountryInfoDto
import geolocation.LocationUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Only one instance exists per injection graph, so countriesLoading and pendingCollectors are
 * shared by every caller, and the injected scope runs all listener notifications.
 */
@Singleton
class NewLocalDataSourceImpl @Inject constructor(private val scope: CoroutineScope, private val roomDatabase: AppDatabase) : LocalDataSource, TripStore {

    /**
     * The database under the name the save and read helpers of this package use.
     */
    internal val database: AppDatabase get() = roomDatabase

    /**
     * Shared by the converters that take a Gson, for tariffs, bookings and orders.
     */
    private val gson = Gson()

    /**
     * Maps each listener to the tab types it follows and the coroutine context its notification
     * runs in. dispatchChange reads it while holding the lock on this map object.
     */
    private val pendingCollectors: MutableMap<TabListener, Pair<List<TabType>, CoroutineContext>> = HashMap()

    /**
     * Becomes true on the first getCountries call and is never reset.
     */
    internal val countriesLoading = AtomicBoolean(false)

    // Notifies every listener subscribed to the given type in its own context
    internal fun dispatchChange(type: TabType) {
        // The lock is held for the whole loop, but each launch returns at once, so it is never
        // held while a listener runs.
        synchronized(pendingCollectors) {
            // Any exception thrown while iterating or launching is discarded without logging, and
            // the remaining entries are skipped.
            runCatching {
                pendingCollectors.forEach { (listener, value) ->
                    val types = value.first
                    val collectorContext = value.second

                    // A type listed twice for one listener still gives a single notification,
                    // because firstOrNull stops at the first match.
                    val foundType = types.firstOrNull { it == type }

                    if (foundType != null) {
                        // The handler logs a failure inside a listener's notification coroutine.
                        scope.launch(collectorContext + CoroutineExceptionHandler { _, throwable ->
                            logErrorWithThrowable(throwable)
                        }) {
                            notifyObserversCoroutine(listener, foundType)
                        }
                    }
                }
            }
        }
    }

    /**
     * Not suspending: the DAO read runs on the caller's thread. A failure is logged and gives
     * null.
     */
    override fun getStoredId(orderId: Int): Long? = kotlin.runCatching {
        roomDatabase.configDao().getTimestampById(orderId)
    }.getOrElse {
        logErrorWithThrowable(it)
        null
    }

    /**
     * Returns 0 on failure, so an empty table and a failed query look the same to callers.
     */
    override suspend fun getCount(): Int = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            roomDatabase.configDao().countAllTrips().also {
                logDebugWithSimpleName("countAllJointTrips() == $it")
            }
        }.getOrElse {
            logErrorWithThrowable(it)
            0
        }
    }

    /**
     * Gives null either when the read or the conversion throws.
     */
    override suspend fun getLoginResponse(): AppConfig? = withContext(Dispatchers.IO) {
        runCatching {
            CardEntityConverter.toCard(roomDatabase.pendingDao().getHello())
        }.getOrElse {
            logErrorWithThrowable(it)
            null
        }
    }

    /**
     * The DAO keys these rows by a string, so the id is passed as text. Nothing is caught here, so
     * database errors reach the caller.
     */
    override suspend fun getOffer(id: Long): TrackOrder? = withContext(Dispatchers.IO) {
        TripCacheMapper.fromCacheEntity(
            roomDatabase.configDao().findTripDetailsByOrderId(id.toString())
        )
    }

    /**
     * The helper is invoked with this IO coroutine scope, and its Boolean is returned as is.
     */
    override suspend fun saveOffer(info: TrackOrder?): Boolean = withContext(Dispatchers.IO) {
        SaveTripDetailsBlock(info, this@NewLocalDataSourceImpl)(this)
    }

    override suspend fun getFavorite(id: Long?): TripTemplate? = withContext(Dispatchers.IO) {
        getFavoriteCoroutine(id)
    }

    override suspend fun getAllFavorites(): List<TripTemplate> = withContext(Dispatchers.IO) {
        VehicleEntityConverter.toVehicles(roomDatabase.userDao().getAll())
    }

    override suspend fun getTrip(id: Long): JointTripInfo? = withContext(Dispatchers.IO) {
        OrderEntityConverter.toOrder(roomDatabase.configDao().findRecordByCode(id.toString()))
    }

    override suspend fun getTariffs(): List<TariffCategory> = withContext(Dispatchers.IO) {
        CompanyEntityConverter.toCompanies(roomDatabase.eventDao().getAllTariffs(), gson)
    }

    override suspend fun getBooking(id: Long): ShortJointTrip? = withContext(Dispatchers.IO) {
        AddressEntityConverter.toAddress(roomDatabase.configDao().findItemById(id.toString()), gson)
    }

    override suspend fun getBookings(): List<ShortJointTrip> = withContext(Dispatchers.IO) {
        AddressEntityConverter.toAddresses(roomDatabase.configDao().getAllItems(), gson)
    }

    override suspend fun getOrderById(id: Long): OrderStatus? = withContext(Dispatchers.IO) {
        JointTripEntityMapper.toModel(roomDatabase.configDao().findTripById(id.toString()), gson)
    }

    /**
     * getAndSet returns the old value, so only the first caller, even among concurrent ones, runs
     * refreshCountries. If that refresh fails it is never retried, because the flag stays true.
     * The table is read afterwards in every case.
     */
    override suspend fun getCountries(): List<CountryDto> = withContext(Dispatchers.IO) {
        // Countries are refreshed only once per instance
        if (!countriesLoading.getAndSet(true)) {
            runCatching {
                roomDatabase.sessionDao().refreshCountries()
            }.onFailure {
                logErrorWithThrowable(it)
            }
        }
        OptionEntityConverter.toOptionModels(roomDatabase.sessionDao().getAllCountries())
    }

    override suspend fun getOrders(): List<OrderStatus> = withContext(Dispatchers.IO) {
        JointTripEntityMapper.toModels(roomDatabase.configDao().getAllTrips(), gson)
    }

    /**
     * A failed read is logged and treated like a missing record. For example, a record with
     * ttaCycles 3 gives 3 paired with its lat, lon and alt, while no record gives 0 paired with
     * LocationUtils.emptyLocation().
     */
    override suspend fun getLocationById(id: Long): Pair<Int, Location> = withContext(Dispatchers.IO) {
        val record = runCatching {
            roomDatabase.configDao().findRecordById(id)
        }.getOrElse {
            logErrorWithThrowable(it)
            null
        }
        if (record != null) {
            // The Location is built with an empty provider name and only its coordinates are set.
            val info = Location("").also {
                it.latitude = record.lat
                it.longitude = record.lon
                it.altitude = record.alt
            }
            record.ttaCycles to info
        } else {
            0 to LocationUtils.emptyLocation()
        }
    }

    override suspend fun getOrdersByStatus(baseId: Int): List<OrderStatus> = withContext(Dispatchers.IO) {
        JointTripEntityMapper.toModels(roomDatabase.configDao().getTripsByBaseId(baseId), gson)
    }

    override suspend fun getCountriesInfo(): List<CountryInfoDto> = withContext(Dispatchers.IO) {
        RouteEntityConverter.toModels(roomDatabase.sessionDao().getAllCountriesInfo())
    }

    /**
     * A null baseId counts every record; otherwise only the rows with that base id are counted. A
     * failure gives 0.
     */
    override suspend fun getUnreadCount(baseId: Int?): Int = withContext(Dispatchers.IO) {
        kotlin.runCatching {
            (if (baseId == null) {
                roomDatabase.configDao().countRecords()
            } else {
                roomDatabase.configDao().countByBaseId(baseId)
            }).also {
                logDebugWithSimpleName("countAllTrips(baseId = $baseId) = $it")
            }
        }.getOrElse {
            logErrorWithThrowable(it)
            0
        }
    }

    override suspend fun saveOrders(items: List<OrderStatus>, baseId: Int?): Boolean = withContext(Dispatchers.IO) {
        saveTripsCoroutine(items, this@NewLocalDataSourceImpl)
    }

    override suspend fun saveOrder(trip: OrderStatus?): Boolean = withContext(Dispatchers.IO) {
        RemoveTripSuspend(this@NewLocalDataSourceImpl, this, trip)()
    }

    /**
     * The helper sets isChanged inside the transaction, and the flag is read only after the
     * commit. An exception rolls the transaction back and returns false, whatever the flag says.
     */
    override suspend fun saveCountries(items: List<CountryDto>?): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val isChanged = Ref.BooleanRef()
            roomDatabase.withTransaction {
                SaveCountriesSuspend(this@NewLocalDataSourceImpl, this@withContext, isChanged, items)()
            }
            isChanged.element
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun saveTariffs(list: List<TariffCategory>?): Boolean = withContext(Dispatchers.IO) {
        SaveTariffsBlock(list, this@NewLocalDataSourceImpl)(this)
    }

    override suspend fun saveTrip(info: JointTripInfo?): Boolean = withContext(Dispatchers.IO) {
        SaveJointTripDetailsSuspend(this, this@NewLocalDataSourceImpl, info)()
    }

    override suspend fun saveCountriesInfo(list: List<CountryInfoDto>?): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val isChanged = Ref.BooleanRef()
            // The country info list is written in one transaction, in the same way as saveCountries.
            roomDatabase.withTransaction {
                SaveCountriesInfoSuspend(this@NewLocalDataSourceImpl, this@withContext, isChanged, list)()
            }
            isChanged.element
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun saveBookings(items: List<ShortJointTrip>): Boolean = withContext(Dispatchers.IO) {
        SaveJointTripsBlock(items, this@NewLocalDataSourceImpl)(this)
    }

    override suspend fun saveBooking(item: ShortJointTrip?): Boolean = withContext(Dispatchers.IO) {
        removeJointTripCoroutine(item, this@NewLocalDataSourceImpl)
    }

    override suspend fun saveFavorites(items: List<TripTemplate>?, replace: Boolean): Boolean = withContext(Dispatchers.IO) {
        SaveFavoritesSuspend(items, this@NewLocalDataSourceImpl, replace, this)()
    }

    /**
     * Returns true once the transaction completes, without reporting whether anything changed.
     */
    override suspend fun saveLoginResponse(profile: AppConfig?): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            roomDatabase.withTransaction {
                SaveHelloSuspend(this@NewLocalDataSourceImpl, profile)()
            }
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun saveMenuItemClick(menuType: String?, count: Long?, item: Int?): Boolean =
        withContext(Dispatchers.IO) {
            SaveMenuItemClickBlock(menuType, count, item, this@NewLocalDataSourceImpl)(this)
        }

    override suspend fun getMenuItemClicks(item: Int?): List<MenuItemLastClick> = withContext(Dispatchers.IO) {
        getMenuItemsClicksCoroutine(item, this@NewLocalDataSourceImpl)
    }

    /**
     * Writes an ArchiveOrderDate for the order, and a null timestamp is passed through unchanged.
     * getStoredId reads this value back.
     */
    override suspend fun updateTripStatus(orderId: Int, timestamp: Long?): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            roomDatabase.configDao().saveTrip(ArchiveOrderDate(orderId, timestamp))
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    /**
     * The helper's result is discarded, so callers cannot tell whether the location was stored.
     */
    override suspend fun updateLocation(id: Long, count: Int, location: Location) {
        withContext(Dispatchers.IO) {
            SaveRemainingTripInfoBlock(id, count, location, this@NewLocalDataSourceImpl)(this)
        }
    }

    /**
     * Deletes every row with this base id, and no listener is notified.
     */
    override suspend fun markSeen(orderId: Int): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            roomDatabase.configDao().deleteByBaseId(orderId)
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    /**
     * deleteAll returns the number of rows removed. Favorites listeners are notified only when
     * that number is above zero, so clearing an empty table stays silent.
     */
    override suspend fun clearItems(): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            // Listeners are notified only when something was actually deleted
            if (roomDatabase.userDao().deleteAll() > 0) {
                dispatchChange(TabType.Favorites)
            }
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun clearOrders(): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            // This is the same rule as clearItems, applied to the Trips tab.
            if (roomDatabase.configDao().deleteAllTrips() > 0) {
                dispatchChange(TabType.Trips)
            }
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun clearBookings(): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            // clearBookings also notifies the Trips tab, so orders and bookings share one listener
            // type.
            if (roomDatabase.configDao().clearAllTrips() > 0) {
                dispatchChange(TabType.Trips)
            }
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun clearAddresses(): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            // The cutoff is in epoch seconds, 88 days back: 88 × 86400 = 7,603,200 seconds. For
            // example, a current time of 1,000,000,000 s gives a cutoff of 992,396,800.
            val seconds = (System.currentTimeMillis() / 1000) - TimeUnit.DAYS.toSeconds(88)

            logDebugWithSimpleName("Clear cached trips older than $seconds")
            // Both deletes use the same cutoff but run outside a transaction, so the first can
            // succeed while the second throws, and false is then returned.
            roomDatabase.configDao().removeById(seconds)
            roomDatabase.configDao().deleteTrip(seconds)
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun clearOffers(): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            // No listener is notified after this clear, nor after the menu-click and tariff
            // clears.
            roomDatabase.configDao().clearAll()
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun clearMenuItemsClicks(): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            roomDatabase.eventDao().deleteAllMenuClicks()
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    override suspend fun clearTariffs(): Boolean = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            roomDatabase.eventDao().deleteAllTariffs()
            true
        }.getOrElse {
            logErrorWithThrowable(it)
            false
        }
    }

    // TripStore: the trips tab's store over the stored orders (trips table) and shared intercity
    // trips (joint_trips table); the account's user id is the base id of its rows.

    override suspend fun getTrips(userId: Int?): List<TripBase> =
        (if (userId == null) getOrders() else getOrdersByStatus(userId)) + getBookings()

    /**
     * The list is split by runtime type, and any TripBase that is neither an OrderStatus nor a
     * ShortJointTrip is dropped. A null list saves two empty lists. Both results are ignored.
     */
    override suspend fun saveForUser(trips: List<TripBase>?, userId: Int?) {
        saveOrders(trips.orEmpty().filterIsInstance<OrderStatus>(), userId)
        saveBookings(trips.orEmpty().filterIsInstance<ShortJointTrip>())
    }

    /**
     * The id is looked up as an order first. If an order is found, the result of saveOrder is
     * returned even when it is false. The bookings are searched only when no order has the id, and
     * a missing booking reaches saveBooking as null.
     */
    override suspend fun deleteTrip(tripId: Long): Boolean =
        getOrderById(tripId)?.let { saveOrder(it) } ?: saveBooking(getBooking(tripId))

    /**
     * If an order and a booking share an id, the order wins.
     */
    override suspend fun findTrip(id: Long): TripBase? = getOrderById(id) ?: getBooking(id)

    /**
     * The user id is passed where updateTripStatus takes its order id.
     */
    override suspend fun setLastModified(userId: Int, timestamp: Long?): Boolean = updateTripStatus(userId, timestamp)

    /**
     * A null id returns null without touching the database.
     */
    override suspend fun fetch(id: Long?): TrackOrder? = id?.let { getOffer(it) }

    override suspend fun saveTripDetails(trip: TrackOrder?) {
        saveOffer(trip)
    }

    override suspend fun clearUserTrips(userId: Int) {
        markSeen(userId)
    }

    /**
     * Both results are ignored, and each clear may notify the Trips tab, so one call can produce
     * up to two notifications.
     */
    override suspend fun clear() {
        clearOrders()
        clearBookings()
    }

    override suspend fun clearHistory() {
        clearAddresses()
    }

    /**
     * tripStatusId becomes the record id and tripId becomes the count that getLocationById returns
     * as the first element.
     */
    override suspend fun saveTripLocation(tripStatusId: Long, tripId: Int, location: Location) =
        updateLocation(tripStatusId, tripId, location)

    /**
     * Not suspending: this reads the database on the caller's thread.
     */
    override fun getLastModified(userId: Int): Long? = getStoredId(userId)

    override suspend fun getLocation(tripStatusId: Long): Pair<Int, Location> = getLocationById(tripStatusId)

    // The newest of the account's stored orders (the query puts active, then newest first).
    override fun lastTripId(userId: Int): Long? = runBlocking { getOrdersByStatus(userId).firstOrNull()?.id }

    /**
     * Adds the base-id count to the total trips count, and each term falls back to 0 on failure.
     * For example, 2 and 5 give 7, while a failed second count gives 2.
     */
    override suspend fun getTripsCount(userId: Int?): Int = getUnreadCount(userId) + getCount()
}
