/*
 * Declares callbacks for an order's lifecycle: confirmation with a driver-set flag, payment method
 * and tariff, cancellation, dismissal and updates; every order, payment and tariff argument is
 * nullable.
 */
package app.analytics5

import com.priravik.priravik.struct.Tariff
import app.dto6.OrderStatus
import app.payment2.PaymentMethod

interface OrderActionListener {

    fun onOrderConfirmed(
        isDriverSet: Boolean,
        order: OrderStatus?,
        paymentMethod: PaymentMethod?,
        tariff: Tariff?
    )

    fun onOrderCancelled(order: OrderStatus?)

    fun onOrderDismissed()

    fun onOrderUpdated(
        isInProgress: Boolean,
        order: OrderStatus?,
        isUpdatedEarlier: Boolean,
        method: PaymentMethod?,
        tariff: Tariff?
    )
}
