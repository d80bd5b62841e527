package trips

import app.dto6.OrderStatus

/**
 * The common orders of a trips list (the list also holds shared intercity trips), in list order.
 */
fun List<*>.toOrderDtos(): List<OrderStatus> = filterIsInstance<OrderStatus>()
