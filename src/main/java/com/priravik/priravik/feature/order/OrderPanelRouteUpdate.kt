/*
 * Applies newly chosen route data. An optional address replaces the point at the requested index,
 * or at index 0, in the route view model. The panel's view model is notified, and so is the
 * edit-route panel when one is attached. An optional destination then replaces point 1, and an
 * optional service option is set on point 1.
 */
package com.priravik.priravik.feature.order

import app.address.model.RouteAddress
import app.route.point.RoutePoint
import com.priravik.priravik.feature.route.EditRoutePanel
import com.priravik.priravik.struct.ServiceRoutePoint

internal class OrderPanelRouteUpdate(private val address: RouteAddress?, private val hasIndex: Boolean, private val pointIndex: Int, private val routePoints: List<RoutePoint>, private val fragment: OrderPanelFragment, private val destination: RouteAddress?, private val serviceOption: ServiceRoutePoint?) {
    suspend fun run() {
        if (address != null) {
            // Index 0 unless an explicit index was requested
            val index = if (hasIndex) pointIndex else 0
            // This counts as an added stop when the index is above 1, or is 1 while the route has
            // neither two points nor three points with an empty last point. For example, index 1
            // with four points tracks a mark, while index 1 with two points, or index 0, logs a
            // route stop.
            if (index != 0 && (index > 1 || (routePoints.size != 2 && (routePoints.size != 3 || routePoints.last().pointData != null)))) {
                fragment.panelAnalytics.trackAddMarkOk(index, address, routePoints)
            } else {
                fragment.analytics.showRouteStop(index, address, "OrderPanelFragment")
            }
            fragment.routeViewModel.replaceRoutePoint(index, address)
            fragment.fragmentViewModel.onRoutePointChanged(index, address)
            fragment.childFragmentManager.findFragmentByTag("edit_route")?.run {
                (this as? EditRoutePanel)?.updatePointInAdapter(index, address)
            }
        }
        destination?.let { point ->
            fragment.analytics.showRouteStop(1, point, "OrderPanelFragment")
            fragment.routeViewModel.replaceRoutePoint(1, point)
            fragment.fragmentViewModel.onRoutePointChanged(1, point)
        }
        serviceOption?.let { option ->
            fragment.analytics.showStop(1, option, "OrderPanelFragment")
            fragment.routeViewModel.setRouteOption(1, option)
        }
    }

}
