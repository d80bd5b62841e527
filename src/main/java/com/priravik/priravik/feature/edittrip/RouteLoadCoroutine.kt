/*
 * Applies a chosen route address. It logs the selection with analytics, stores the point at its
 * index in the route view model, then refreshes the open edit route panel if one exists.
 */
package com.priravik.priravik.feature.edittrip

import app.address.model.RouteAddress
import com.priravik.priravik.feature.route.EditRoutePanel
import kotlinx.coroutines.CoroutineScope

internal class RouteLoadCoroutine(
    private val activity: EditTripActivity,
    private val index: Int,
    private val point: RouteAddress
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val analytics = activity.analytics
        // mode is null when the activity has no intent or the extra is absent.
        val mode = activity.intent?.getStringExtra("extraMode")
        analytics.selectRoutePoint(
                index,
                point,
                mode,
                activity.tripViewModel.tripDataProvider.getSelectedOptions()
        )

        activity.routeViewModel.setRoutePoint(index, point)

        // If no fragment has the tag edit_route, or it is another type, only the view model is
        // updated.
        val fragment = activity.supportFragmentManager.findFragmentByTag("edit_route")
        if (fragment is EditRoutePanel) {
            fragment.updatePointInAdapter(index, point)
        }
    }
}
