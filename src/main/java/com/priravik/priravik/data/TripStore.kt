package com.priravik.priravik.data

import android.location.Location
import com.priravik.priravik.struct.Trip
import com.priravik.priravik.struct.TripStatus

/**
 * Storage for trips, their statuses and recorded locations. Most calls suspend, but
 * getFirstLocationId and getLastLocationId are plain blocking lookups.
 */
interface TripStore {
    suspend fun getWithSmallDistance(minSpeed: Int?): List<Trip>

    suspend fun saveTrips(trips: List<Trip>?, newTripId: Int? = null)

    suspend fun markTripAsDeleted(tripId: Long): Boolean

    suspend fun getById(id: Long): Trip

    suspend fun getReplaceableTrip(tripId: Int, tripIds: Long?): Boolean

    suspend fun getTripStatus(id: Long?): TripStatus?

    suspend fun saveTrip(trip: TripStatus?)

    suspend fun deleteTrip(tripId: Int)

    suspend fun clearTrips()

    suspend fun clearTripStatuses()

    /**
     * A location is stored against both a trip status id and a trip id.
     */
    suspend fun saveTripLocation(tripStatusId: Long, tripId: Int, location: Location)

    fun getFirstLocationId(tripId: Int): Long?

    suspend fun getLocation(tripStatusId: Long): Pair<Int, Location>

    fun getLastLocationId(id: Int): Long?

    suspend fun getTripCount(minTripCount: Int?): Int
}
