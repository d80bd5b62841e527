/*
 * Reports trip-search screen steps as analytics events by implementing JointTripView. Each view
 * callback sends exactly one event and changes no UI. City ids go out as integer text after
 * toInt(). Missing values become empty strings, or an empty key with an empty value in showTrips.
 * showTitle and showMessage send the same event name and differ only in their "action" value.
 */
package com.priravik.priravik.feature.joint_trip

import app.address.model.RouteAddress
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.route.point.RoutePoint
import java.util.Date

class DriveSearchTracker(private val analytics: NavigationListener) : JointTripView {
    override fun hideProgress() {
        analytics.onEvent(NavigationRoute("GDriveSearchTimeGd"))
    }

    override fun showStartPoint(info: RouteAddress?) {
        // A null address or null cityID sends "cityFrom" as "".
        val cityFrom = info?.cityID?.toInt()?.toString() ?: ""
        analytics.onEvent(NavigationRoute("GDriveSearchWhenceGd", mapOf("cityFrom" to cityFrom)))
    }

    override fun showTitle(udid: String) {
        // The caller's udid is forwarded unchanged.
        analytics.onEvent(NavigationRoute("bGDriveDriver", mapOf("action" to "site", "udid" to udid)))
    }

    override fun showEmptyState() {
        analytics.onEvent(NavigationRoute("GDriveSearchOpen"))
    }

    override fun showTrips(route: List<RoutePoint>, date: Date?) {
        // Missing values are sent as an empty key with an empty value
        val cityFrom = route.getOrNull(0)?.pointData?.cityID?.let {
            "cityFrom" to it.toInt().toString()
        } ?: ("" to "")
        // The second route point is read as the destination. A route with fewer than two points
        // sends the empty pair instead.
        val cityTo = route.getOrNull(1)?.pointData?.cityID?.let {
            "cityTo" to it.toInt().toString()
        } ?: ("" to "")
        // The date goes out as epoch milliseconds from Date.time. If both cityTo and toDatetime
        // are missing, their "" keys collapse into one map entry.
        val toDatetime = date?.let {
            "toDatetime" to it.time.toString()
        } ?: ("" to "")
        analytics.onEvent(NavigationRoute("GDriveSearchBtnSearchClk", mapOf(cityFrom, cityTo, toDatetime)))
    }

    override fun showContent() {
        analytics.onEvent(NavigationRoute("GDriveSearchWhereClk"))
    }

    override fun showError() {
        analytics.onEvent(NavigationRoute("GDriveSearchWhenceClk"))
    }

    override fun showEndPoint(info: RouteAddress?) {
        // This mirrors showStartPoint but sends the destination city under "cityTo".
        val cityTo = info?.cityID?.toInt()?.toString() ?: ""
        analytics.onEvent(NavigationRoute("GDriveSearchWhereGd", mapOf("cityTo" to cityTo)))
    }

    override fun showProgress() {
        analytics.onEvent(NavigationRoute("GDriveSearchTimeClk"))
    }

    override fun showMessage(udid: String) {
        analytics.onEvent(NavigationRoute("bGDriveDriver", mapOf("action" to "app", "udid" to udid)))
    }
}
