/*
 * Declares the order-panel tracking calls; the last three share the new-mark flag in
 * OrderPanelAnalytics.
 */
package app.analytics5

import app.address.model.RouteAddress
import app.route.point.RoutePoint

interface OrderPanelTracker {
    fun trackMarksOpened()
    fun resetNewMarkFlag()
    fun trackAddAddress(panelEdit: Boolean)
    fun trackAddMarkOk(index: Int, address: RouteAddress?, points: List<RoutePoint>?)
}
