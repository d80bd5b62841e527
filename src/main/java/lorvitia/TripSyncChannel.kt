/*
 * Declares a trip sync channel with suspending listener registration, activity and connection
 * checks and trip clearing, plus a non-suspending sendTrips.
 */
package lorvitia

import com.priravik.feature.wear.models.WearTrip

interface TripSyncChannel {
    suspend fun addActionListener(listener: WearActionListener)
    suspend fun removeActionListener(listener: WearActionListener)
    suspend fun isActive(): Boolean
    suspend fun isConnected(): Boolean
    fun sendTrips(trips: List<WearTrip>)
    suspend fun clearTrips()
}
