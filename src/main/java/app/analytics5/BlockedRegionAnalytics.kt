/*
 * Sends one event without parameters for each BlockedRegionTracker callback and keeps no state, so
 * every repeated call sends again.
 */
package app.analytics5

import app.events2.NavigationListener as Analytics
import app.events2.NavigationRoute as AnalyticsEvent

class BlockedRegionAnalytics(private val analytics: Analytics) : BlockedRegionTracker {

    override fun onCallClicked() {
        analytics.track(AnalyticsEvent("bBlkRegionCall"))
    }

    override fun onBlockedRegionShown() {
        analytics.track(AnalyticsEvent("wBlkRegion"))
    }
}
