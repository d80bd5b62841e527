/*
 * Converts route addresses into RoutePoint lists for display. For each index, a tariff may supply
 * a template point. A "delivery" template gets the delivery info and an options subtitle, other
 * templates go to createRoutePoint with the mapped address, and with no template the mapped
 * address is used alone. buildItems uses the order's first tariff, while buildItemsFromOrder takes
 * an OrderStatus trip and a tariff passed in. Navigation and null-pairing helpers follow.
 */
package orderui

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.collections.nonEmptyOrNull
import app.dto6.OrderStatus
import app.mapping.EntityMapper
import app.route.point.RoutePoint
import app.route.point.createRoutePoint
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TripBase
import kotlin.random.Random

/**
 * Picks a uniformly random element. On an empty list, Random.nextInt(0) throws
 * IllegalArgumentException.
 */
fun <T> List<T>.randomElement(): T {
    val elementIndex = Random.nextInt(size)
    return get(elementIndex)
}

@JvmName("buildOrderItems")
inline fun Order.buildItems(suffix: String?): List<RoutePoint> =
    routeList.toMutableList().let { routeList ->
        val tariff = tariffs?.firstOrNull()
        routeList.mapIndexed { position, routeAddress ->
            val routePoint = tariff?.getRoutePoint(position)
            if (routePoint != null) {
                if (routePoint.type == "delivery") {
                    routePoint.value = deliveryInfo?.info
                    // Keeps options with non-blank values and joins them with CRLF as "name value
                    // suffix". For example, name Weight, value 5, currency shown and suffix kg
                    // give "Weight 5 kg". Without the currency the line ends in a space, and a
                    // null options list leaves the subtitle null.
                    val text = optionsAll
                        ?.nonEmptyOrNull()
                        ?.filter { !(it.value.isNullOrBlank()) }
                        ?.joinToString(
                            "\r\n",
                            transform = {
                                "${it.name} ${it.value} ${if (it.isShowCurrency) suffix ?: "" else ""}"
                            })
                    routePoint.subtitle = text
                    // The object returned by getRoutePoint is changed in place and then wrapped in
                    // a new RoutePoint.
                    RoutePoint(routePoint)
                } else {
                    routeAddress?.let { EntityMapper.toEntity(it) }.createRoutePoint(routePoint)
                }
            } else routeAddress?.let { EntityMapper.toEntity(it) }.createRoutePoint()
        }
    }

/**
 * Order.buildItems for an order that may be missing; no order gives no points.
 */
fun buildItems(order: Order?, suffix: String?): List<RoutePoint> = order?.buildItems(suffix).orEmpty()

inline fun buildItemsFromOrder(
    trip: TripBase?,
    suffix: String?,
    tariff: Tariff?
): List<RoutePoint> {
    // A null trip or a trip that is not an OrderStatus gives an empty list.
    if (trip !is OrderStatus) {
        return emptyList()
    }
    val result = mutableListOf<RoutePoint>()
    trip.routePoints.forEachIndexed { index, routeAddress ->
        val routePoint = tariff?.getRoutePoint(index)
        if (routePoint != null) {
            if (routePoint.type == "delivery") {
                routePoint.value = trip.deliveryInfo?.info
                val text = trip.optionsAll
                    ?.nonEmptyOrNull()
                    ?.filter { !(it.value.isNullOrBlank()) }
                    ?.joinToString(
                        "\r\n",
                        transform = { "${it.name} ${it.value} ${if (it.isShowCurrency) suffix ?: "" else ""}" })
                routePoint.subtitle = text
                result += RoutePoint(routePoint)
            } else result += routeAddress?.let { EntityMapper.toEntity(it) }.createRoutePoint(
                routePoint
            )
        } else result += routeAddress?.let { EntityMapper.toEntity(it) }.createRoutePoint()
    }
    return result
}

// Navigates only when the current destination defines the requested action.
inline fun NavController?.navigateIfPresent(action: NavDirections) {
    if (this?.currentDestination?.getAction(action.actionId) != null) {
        this.navigate(action)
    }
}

/**
 * Runs block only when both arguments are non-null. Otherwise the result is null, as it also is
 * when block returns null.
 */
inline fun <T1 : Any, T2 : Any, R : Any> letBoth(
    it1: T1?,
    it2: T2?,
    block: (T1, T2) -> R?
): R? {
    return if (it1 != null && it2 != null) block(it1, it2) else null
}
