/*
 * Lists the calls a joint-trip screen takes: showing and hiding progress, messages, a title,
 * content, empty and error states, the start and end points, and the trips with their time.
 */
package com.priravik.priravik.feature.joint_trip

import app.address.model.RouteAddress
import app.route.point.RoutePoint
import java.util.Date

interface JointTripView {

    fun showProgress()

    fun hideProgress()

    fun showMessage(message: String)

    fun showTitle(title: String)

    fun showContent()

    fun showEmptyState()

    fun showError()

    fun showStartPoint(routePoint: RouteAddress?)

    fun showEndPoint(routePoint: RouteAddress?)

    fun showTrips(trips: List<RoutePoint>, time: Date?)
}
