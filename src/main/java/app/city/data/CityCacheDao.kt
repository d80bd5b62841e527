package app.city.data

import app.dto5.CallTypesResponse

interface CityCacheDao {
    /**
     * hasTripContact and addTripContact block the caller; only getCallContacts suspends.
     */
    fun hasTripContact(tripId: Long): Boolean
    suspend fun getCallContacts(tripId: Long, sipActive: Boolean, sim: Int, callNumber: String): CallTypesResponse?
    fun addTripContact(tripId: Long)
}
