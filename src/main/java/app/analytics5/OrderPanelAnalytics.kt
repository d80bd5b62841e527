/*
 * Sends order-panel analytics events, each tagged with the order uid and, for address events, the
 * fixed screen name "OrderPanelFragment". isNewMark links two calls: trackAddAddress sets it, and
 * the next trackAddMarkOk reports it as "is_new" and then clears it. resetNewMarkFlag clears it
 * without sending, so a mark confirmed without a preceding add reports "0".
 */
package app.analytics5

import app.address.model.RouteAddress
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.order.helpers.RideParamsHelper
import app.route.point.RoutePoint
import app.usecase2.OrderTextSupplier

internal class OrderPanelAnalytics(
    private val analytics: NavigationListener,
    private val getOrderUidUseCase: OrderTextSupplier,
) : OrderPanelTracker {

    private val screenName: String = "OrderPanelFragment"

    private var isNewMark = false

    override fun trackMarksOpened() {
        analytics.onEvent(
            NavigationRoute(
                "wMarks",
                mapOf(
                    "uid" to getOrderUidUseCase(),
                ),
            )
        )
    }

    override fun resetNewMarkFlag() {
        isNewMark = false
    }

    override fun trackAddAddress(panelEdit: Boolean) {
        isNewMark = true
        analytics.onEvent(
            NavigationRoute(
                "bAddAddress",
                mapOf(
                    "screen" to screenName,
                    "type" to (if (panelEdit) "panel_edit" else "widget_address"),
                    "uid" to getOrderUidUseCase(),
                )
            )
        )
    }

    /**
     * A null address sends an empty "request_id", while "address_structure" is whatever
     * RideParamsHelper.toAddressJson returns for that address.
     */
    override fun trackAddMarkOk(index: Int, address: RouteAddress?, points: List<RoutePoint>?) {
        analytics.onEvent(
            NavigationRoute(
                "sAddMarkOk",
                mapOf(
                    "screen" to screenName,
                    "uid" to getOrderUidUseCase(),
                    "index" to "$index",
                    "is_new" to if (isNewMark) "1" else "0",
                    "request_id" to (address?.traceResponse ?: ""),
                    "address_structure" to RideParamsHelper.toAddressJson(address),
                )
            )
        )
        // Cleared after the send, so the calls add, ok, ok report "1" and then "0".
        isNewMark = false
    }
}
