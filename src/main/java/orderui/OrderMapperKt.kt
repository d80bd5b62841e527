package orderui

import app.dto6.OrderStatus
import com.priravik.priravik.struct.TripBase

/**
 * Drops nulls and non-OrderStatus entries; a null list returns null.
 */
@JvmName("toCourierOrders")
fun List<TripBase?>?.mapToCourierOrders(): List<OrderStatus>? {
    return this?.mapNotNull { tripBase -> runCatching { tripBase as? OrderStatus }.getOrNull() }
}

/**
 * The same mapping for callers that pass the list as an argument; entries that are not trips are
 * dropped too.
 */
fun mapToCourierOrders(trips: List<*>?): List<OrderStatus>? =
    trips?.map { it as? TripBase }.mapToCourierOrders()
