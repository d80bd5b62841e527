/*
 * Declares suspend queries that turn a TripBase into display data: info lines, tariffs, route
 * points, text source, and the flags and title pair for BrariTix, whose trip arguments may be
 * null.
 */
package com.priravik.priravik.domain.interactor

import app.route.point.RoutePoint
import com.priravik.priravik.struct.TextSource
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TripBase

interface ProfileInteractor {
    suspend fun getTripInfoLines(trip: TripBase): ArrayList<String>
    suspend fun getTripTariffs(trip: TripBase): List<Tariff>
    suspend fun isBrariTixHidden(trip: TripBase?): Boolean
    suspend fun isTripCompleted(trip: TripBase): Boolean
    suspend fun isBrariTixNeeded(trip: TripBase?): Boolean
    suspend fun getBrariTixTitles(trip: TripBase?, isPickup: Boolean = false): Pair<String?, String?>?
    suspend fun getTextSource(trip: TripBase?, active: TripBase?): TextSource?
    suspend fun getTripRoutePoints(trip: TripBase): List<RoutePoint>
}
