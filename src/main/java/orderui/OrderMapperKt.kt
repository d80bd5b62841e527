package orderui

import app.dto6.OrderStatus
import com.priravik.priravik.struct.TripBase

/**
 * Drops nulls and non-OrderStatus entries; a null list returns null.
 */
fun List<TripBase?>?.mapToCourierOrders(): List<OrderStatus>? {
    return this?.mapNotNull { tripBase -> runCatching { tripBase as? OrderStatus }.getOrNull() }
}
