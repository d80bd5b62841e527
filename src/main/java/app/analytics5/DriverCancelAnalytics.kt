package app.analytics5

import app.events2.NavigationListener as Analytics
import app.events2.NavigationRoute as AnalyticsEvent

class DriverCancelAnalytics(private val analytics: Analytics) : DriverCancelTracker {

    /**
     * A null orderId is sent as an empty o_id, so both events always carry the key.
     */
    override fun onCancelButtonClicked(buttonName: String, orderId: Long?) {
        analytics.track(
            AnalyticsEvent(
                "bOrderCancelDrv",
                mapOf("name" to buttonName, "o_id" to (orderId?.toString() ?: ""))
            )
        )
    }

    override fun onCancelScreenShown(screenName: String, orderId: Long?) {
        analytics.track(
            AnalyticsEvent(
                "wOrderCancelDrv",
                mapOf("screen_name" to screenName, "o_id" to (orderId?.toString() ?: ""))
            )
        )
    }
}
