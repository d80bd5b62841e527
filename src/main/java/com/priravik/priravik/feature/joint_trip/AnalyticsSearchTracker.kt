/*
 * Turns search-result screen events into analytics events: each callback builds a string map of
 * parameters and sends one or more NavigationRoute events to the NavigationListener passed in.
 * Only onItemShown keeps state, in lastShownPosition, so that each row is reported once as the
 * shown position grows.
 */
package com.priravik.priravik.feature.joint_trip

import android.os.Bundle
import com.priravik.priravik.struct.SearchResultJointTrip
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.route.point.RoutePoint
import java.util.Date

class AnalyticsSearchTracker(
    private val analytics: NavigationListener
): SearchTracker {

    /**
     * Next position not yet reported as shown; it starts at 0 and only ever grows.
     */
    private var lastShownPosition: Int = 0

    override fun onResultsOpened(extras: Bundle?, size: Int) {
        val extraPoints = extras
            ?.getParcelableArrayList<RoutePoint>("extraPoints")
            ?.toList()
            .orEmpty()

        val extraDate = extras?.getSerializable("extraDate") as? Date

        // A missing city or date adds a pair with an empty key, and since map keys are unique, all
        // such pairs end up as one entry.
        val params = mapOf(
            (extraPoints.getOrNull(0)?.pointData?.cityID?.let { "cityFrom" to it.toString() } ?: "" to ""),
            (extraPoints.getOrNull(1)?.pointData?.cityID?.let { "cityTo" to it.toString() } ?: "" to ""),
            (extraDate?.let { "toDatetime" to it.time.toString() } ?: "" to ""),
            "count" to size.toString(),
        )

        analytics.onEvent(
            NavigationRoute("GDriveSearchResultsOpen", params)
        )
    }

    override fun onItemClicked(position: Int, size: Int, id: Long) {
        val params = mapOf(
            "position" to position.toString(),
            "count" to size.toString(),
            "oid" to id.toString()
        )
        analytics.onEvent(
            NavigationRoute("SearchGDriveClk", params)
        )
    }

    override fun onItemShown(position: Int, results: List<SearchResultJointTrip>?) {
        // Reports every position from lastShownPosition up to position, then advances it; e.g.
        // from 0 with position 2, events go out for 0, 1 and 2, the field becomes 3, and a later
        // call with 1 sends nothing.
        if (lastShownPosition < position + 1) {
            for (i in lastShownPosition..position) {
                if (i >= 0) {
                    val params = mapOf(
                        "position" to i.toString(),
                        (results?.let { "count" to it.size.toString() } ?: "" to ""),
                        (results?.getOrNull(i)?.id?.let { "oid" to it.toString() } ?: "" to ""),
                    )

                    analytics.onEvent(
                        NavigationRoute("SearchGDriveShw", params)
                    )
                }
            }

            lastShownPosition = position + 1
        }
    }

    override fun onCreateButtonClicked() {
        analytics.onEvent(
            NavigationRoute("GDriveSearchResultsCrtBtn")
        )
    }
}
