/*
 * Turns order item clicks into analytics events chosen by the item's key, reading connectivity
 * from NetworkManager at the moment of the click.
 */
package app.analytics5

import app.dto6.OrderStatus
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.network4.NetworkManager
import app.result.KeyValue

class OrderItemTracker(private val analytics: NavigationListener, private val networkManager: NetworkManager) : OrderItemListener {
    override fun onOrderItemClicked(item: KeyValue, status: OrderStatus?) {
        // Only the keys "close" and "0" send an event; any other key sends nothing. A null status
        // gives an empty st and an empty uid.
        when (item.key) {
            "close" -> {
                val args = mapOf("uid" to (status?.uid ?: ""))
                analytics.onEvent(NavigationRoute("bOrderCancelBack", args))
            }
            "0" -> {
                // net is "1" if NetworkManager reports a connection at click time and "0"
                // otherwise.
                val args = mapOf(
                    "st" to (status?.getStatusText() ?: ""),
                    "net" to if (networkManager.isConnected()) "1" else "0",
                    "uid" to (status?.uid ?: "")
                )
                analytics.onEvent(NavigationRoute("bOrderCEdite", args))
            }
        }
    }
}
