/*
 * Declares the order-service tracking calls; the last three share a new-mark flag, and
 * trackChangeOption reports on a single option.
 */
package app.analytics5

import app.address.model.RouteAddress
import app.route.point.RoutePoint
import com.priravik.priravik.struct.Option

interface OrderServiceTracker {
    fun trackChangeOption(option: Option?)
    fun resetNewMarkFlag()
    fun trackAddAddress(panelEdit: Boolean)
    fun trackAddMarkOk(index: Int, address: RouteAddress?, points: List<RoutePoint>?)
}
