/*
 * Declares the trip operations callers rely on: local trip storage and history, driver online
 * status, and server actions such as confirming, cancelling and reviewing trips. It also covers
 * route building, polling for changes and observers of trip updates. Most members are suspend
 * functions and must run inside a coroutine. The plain ones, such as getTripIds, isDriverOnline
 * and the observer methods, can be called from any code.
 */
package com.priravik.priravik.domain.interactor

import app.dto6.LastChangesTimestamps
import app.dto6.OrderStatus as Order2
import app.result.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RequestParams
import com.priravik.priravik.struct.ResponseMessage
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripTemplate

interface TripInteractor {

    fun setTripNote(tripId: Long, note: String)
    fun getTripIds(): List<Long>

    fun getLastTripId(): Long?

    fun isDriverOnline(): Boolean
    suspend fun setDriverOnline(isOnline: Boolean) : Boolean

    suspend fun clearTrips()

    suspend fun getTripDetails(tripId: Long, transform: ((TrackOrder?) -> TrackOrder?)? = null): TrackOrder?

    suspend fun buildRoute(tripTemplate: TripTemplate?): Order2?

    suspend fun isAvailable(): Boolean

    suspend fun confirmTrip(id: Long): SuccessMessageResponse?
    suspend fun cancelTrip(id: Long): SuccessMessageResponse
    suspend fun sendFeedback(id: Long, feedback: String?, reviewSet: KeyValue?): SuccessMessageResponse

    suspend fun reviewTrip(id: Long, liked: Boolean, tags: Set<String>? = null, review: String? = null): SuccessMessageResponse?
    suspend fun hasReview(id: Long): Boolean

    suspend fun getTrip(id: Long, withRoute: Boolean = false): TripBase?
    suspend fun deleteTrip(id: Long)
    suspend fun renameTrip(id: Long, label: String)

    suspend fun getCachedTrip(id: Long): TripBase?
    suspend fun getAllTrips(): List<TripBase>

    suspend fun isPaid(id: Long): Boolean

    suspend fun getReceipt(id: Long, type: String): ResponseMessage?

    suspend fun clearHistory()
    /**
     * Callers that omit the flags get isBase false and markChanged true.
     */
    suspend fun saveTrips(trips: List<TripBase>?, isBase: Boolean = false, markChanged: Boolean = true)
    suspend fun updateTrip(id: Long?, tripDetails: TrackOrder?)
    /**
     * This overload of updateTrip takes a non-null id and RequestParams and returns the reply; the
     * other takes a nullable id and TrackOrder and returns nothing.
     */
    suspend fun updateTrip(tripId: Long, action: RequestParams): SuccessMessageResponse?

    suspend fun sendRoutePoints(tripId: Long, points: MutableList<Option>?) : SuccessMessageResponse?

    suspend fun refreshTrips()
    fun getPendingCount(): Int?

    suspend fun getTrips(withRoute: Boolean = false, markCompleted: Boolean = true, includeHidden: Boolean = false): List<TripBase>
    fun removeTripsUpdatesObserver(listener: TripsListener)
    suspend fun sendPoll(timestamps: LastChangesTimestamps?)
    /**
     * force defaults to false here but to true in addTripsUpdatesObserver, so leaving it out means
     * different things in the two.
     */
    fun prepareRoute(order: Order2?, addresses: List<Tariff?>? = null, force: Boolean = false)

    fun addTripsUpdatesObserver(listener: TripsListener, force: Boolean = true)
    suspend fun loadTrip(id: Long?): TrackOrder?

}
