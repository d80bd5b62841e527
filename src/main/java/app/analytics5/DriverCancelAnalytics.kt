/*
 * Reports both OrderCancelEvents callbacks as tracked events, passing the given name and the order
 * id as text. A null id is sent as an empty o_id rather than left out, so both events always carry
 * two keys.
 */
package app.analytics5

import app.events2.NavigationListener as Analytics
import app.events2.NavigationRoute as AnalyticsEvent

class OrderCancelAnalytics(private val analytics: Analytics) : OrderCancelEvents {

    override fun cancelOrderButton(buttonName: String, orderId: Long?) {
        analytics.track(
            AnalyticsEvent(
                "bOrderCancelDrv",
                mapOf("name" to buttonName, "o_id" to (orderId?.toString() ?: ""))
            )
        )
    }

    override fun cancelOrderScreen(screenName: String, orderId: Long?) {
        analytics.track(
            AnalyticsEvent(
                "wOrderCancelDrv",
                mapOf("screen_name" to screenName, "o_id" to (orderId?.toString() ?: ""))
            )
        )
    }
}
