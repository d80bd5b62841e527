/*
 * Sends a single event with no parameters when the user taps to replenish the money account.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute

class ReplenishAnalytics(private val analytics: NavigationListener) : ReplenishTracker {
    override fun trackReplenishClick() {
        analytics.onEvent(NavigationRoute("bReplenishMoneyAccount"))
    }
}
