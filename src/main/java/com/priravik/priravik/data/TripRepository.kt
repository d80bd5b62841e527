/*
 * Contract for reading a JointTripInfo by a nullable id and for saving one.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.JointTripInfo

interface TripRepository {

    suspend fun getTrip(id: Long?): JointTripInfo?

    suspend fun saveTrip(trip: JointTripInfo?)
}
