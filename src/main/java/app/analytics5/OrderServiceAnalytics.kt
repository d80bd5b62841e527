/*
 * Sends order-service analytics events tagged with the order uid. The address flow mirrors
 * OrderPanelAnalytics, but uses the screen name "OrderServiceFragment" and adds an option-change
 * event. isNewMark is set by trackAddAddress, reported as "is_new" by the next trackAddMarkOk and
 * then cleared. resetNewMarkFlag clears it without sending.
 */
package app.analytics5

import app.address.model.RouteAddress
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.order.helpers.RideParamsHelper
import app.route.point.RoutePoint
import app.usecase2.OrderTextSupplier
import com.priravik.priravik.struct.Option

internal class OrderServiceAnalytics(
    private val analytics: NavigationListener,
    private val getOrderUidUseCase: OrderTextSupplier,
) : OrderServiceTracker {

    private var isNewMark = false

    private val screenName: String = "OrderServiceFragment"

    /**
     * A null option sends "0" for "st" and the text "null" for "id", while an option whose value
     * is "abc" sends "1".
     */
    override fun trackChangeOption(option: Option?) {
        analytics.onEvent(
            NavigationRoute(
                "cChangeOption",
                mapOf(
                    // "1" when the option has a non-blank value, "0" otherwise
                    "st" to "${(if (option?.value?.isNotBlank() == true) 0 else 1) xor 1}",
                    "id" to "${option?.id}",
                    "uid" to getOrderUidUseCase(),
                )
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
