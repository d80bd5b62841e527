/*
 * Reports order-detail actions as analytics events through the NavigationListener. The confirm and
 * update events start from the parameters built by RideParamsHelper.buildParams and add payment
 * type "p" and order id "o_id". Because Map plus lets the right-hand map win, these two keys
 * overwrite any same-named keys from buildParams. The cancel and dismiss events carry only their
 * names.
 */
package app.analytics5

import app.dto6.OrderStatus
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.order.helpers.RideParamsHelper
import app.payment2.PaymentMethod
import com.priravik.priravik.struct.Tariff

class OrderDetailsAnalyticsImpl constructor(
    private val analytics: NavigationListener
) : OrderActionListener {
    /**
     * The event is sent even when order is null. In that case buildParams receives null and "o_id"
     * is empty, and a missing payment method likewise gives an empty "p".
     */
    override fun onOrderConfirmed(isOrderByCode: Boolean, order: OrderStatus?, paymentMethod: PaymentMethod?, tariff: Tariff?) {
        analytics.onEvent(
            NavigationRoute(
                "bOrderDetails", RideParamsHelper.buildParams(
                    isOrderByCode,
                    order,
                    tariff
                ) + mapOf("p" to (paymentMethod?.type ?: ""), "o_id" to (order?.id?.toString()
                    ?: ""))
            )
        )
    }

    override fun onOrderUpdated(isOrderByCode: Boolean, order: OrderStatus?, isReturnTrip: Boolean, paymentMethod: PaymentMethod?, tariff: Tariff?) {
        // Unlike onOrderConfirmed, a null order sends nothing here, so order.id is read without a
        // null fallback. isReturnTrip chooses between "bReturn" and "bRepeat".
        order?.let {
            analytics.onEvent(
                NavigationRoute(
                    if (isReturnTrip) "bReturn" else "bRepeat",
                    RideParamsHelper.buildParams(
                        isOrderByCode,
                        order,
                        tariff
                    ) + mapOf("p" to (paymentMethod?.type ?: ""), "o_id" to order.id.toString()))
            )
        }
    }

    override fun onOrderCancelled(order: OrderStatus?) {
        analytics.onEvent(
            NavigationRoute(
                "bDots"
            )
        )
    }

    override fun onOrderDismissed() {
        analytics.onEvent(
            NavigationRoute(
                "bDelete"
            )
        )
    }

}
