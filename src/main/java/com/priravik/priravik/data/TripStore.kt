/*
 * Declares storage for trip lists keyed by a nullable user id, detailed TrackOrder records fetched
 * by trip id, and per-user last-modified times. saveTripLocation and getLocation both key on a
 * tripStatusId. getLocation returns a pair whose Int has the same type as the tripId saved with
 * the location.
 */
package com.priravik.priravik.data

import android.location.Location
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TrackOrder

/**
 * Storage for trips, their statuses and recorded locations. Most calls suspend, but
 * getLastModified and lastTripId are plain blocking lookups.
 */
interface TripStore {
    suspend fun getTrips(userId: Int?): List<TripBase>

    /**
     * userId may be left out, defaulting to null.
     */
    suspend fun saveForUser(trips: List<TripBase>?, userId: Int? = null)

    suspend fun deleteTrip(tripId: Long): Boolean

    suspend fun findTrip(id: Long): TripBase?

    suspend fun setLastModified(userId: Int, timestamp: Long?): Boolean

    suspend fun fetch(id: Long?): TrackOrder?

    suspend fun saveTripDetails(trip: TrackOrder?)

    suspend fun clearUserTrips(userId: Int)

    suspend fun clear()

    suspend fun clearHistory()

    suspend fun saveTripLocation(tripStatusId: Long, tripId: Int, location: Location)

    fun getLastModified(userId: Int): Long?

    suspend fun getLocation(tripStatusId: Long): Pair<Int, Location>

    fun lastTripId(userId: Int): Long?

    suspend fun getTripsCount(userId: Int?): Int
}
