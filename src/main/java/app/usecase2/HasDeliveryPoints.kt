/*
 * Decides whether an order counts as having delivery points, judged from its route list and
 * tariffs.
 */
package app.usecase2

import com.priravik.priravik.struct.Order
import javax.inject.Inject

class HasDeliveryPoints @Inject constructor() : (Order?) -> Boolean {

    override fun invoke(order: Order?): Boolean {
        if (order == null) return false

        val routeListSize = order.routeList.filterNotNull().size

        val taximeterTariff = order.tariffs?.firstOrNull {
            it.getTaximeter() == 1 || it.getRouteMeta()?.maxPoints == 1
        }

        // Example: a single non-null point gives true only if some tariff has taximeter 1 or
        // maxPoints 1, while two non-null points with a non-null first entry always pass.
        if (routeListSize <= 0 || (taximeterTariff == null && (order.routeList.firstOrNull() == null || routeListSize <= 1))) {
            return false
        }

        return true
    }

}
