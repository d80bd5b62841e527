/*
 * Callback for a clicked order item, given as a key and value, with the order's status if it is
 * known.
 */
package app.analytics5

import app.dto6.OrderStatus
import app.result.KeyValue

interface OrderItemListener {
    fun onOrderItemClicked(item: KeyValue, status: OrderStatus?)
}
