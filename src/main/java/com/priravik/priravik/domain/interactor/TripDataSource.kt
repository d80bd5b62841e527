/*
 * Declares suspend operations for joint trips: searching and counting them by route points and
 * date, loading one trip's details, and changing or cancelling a trip, all with nullable inputs.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SearchResultJointTrip
import com.priravik.priravik.struct.SuccessMessageResponse
import app.route.point.RoutePoint
import java.util.Date

interface TripDataSource {
    suspend fun getTripsByDate(points: List<RoutePoint?>?, date: Date?): List<SearchResultJointTrip>?
    suspend fun countTripsByDate(points: List<RoutePoint?>?, date: Date?): Int
    suspend fun getTripDetails(tripId: Long?): JointTripInfo?
    suspend fun updateTripStatus(tripId: Long?, status: Int?): SuccessMessageResponse?
    suspend fun cancelTrip(tripId: Long?): SuccessMessageResponse?
}
