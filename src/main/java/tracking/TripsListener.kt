package tracking

import app.dto6.OrderStatus
import auction2.AuctionOffer
import com.priravik.priravik.feature.core.LocalizedContext

/**
 * The view of the tracking presenter: the service that shows the active trips' notifications.
 */
interface TripsListener : LocalizedContext {

    fun onTripsLoaded(trips: List<OrderStatus>?)

    fun onTripsUpdated(orderId: Long, offers: List<AuctionOffer>)

    fun showError()
}
