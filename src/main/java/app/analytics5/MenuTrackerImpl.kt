/*
 * Maps each menu callback to at most one NavigationRoute on the NavigationListener. The banner
 * events carry the caller's text under the key header.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.R.id as ViewIds

class MenuTrackerImpl(private val analytics: NavigationListener) : MenuTracker {
    override fun onAddBankCardFromMenu() {
        analytics.onEvent(NavigationRoute("bAddBankCardFromMenu"))
    }

    /**
     * Shown and clicked use different event names but the same header key, so the two events can
     * be matched by their text.
     */
    override fun onBannerNotificationShown(data: String) {
        analytics.onEvent(
            NavigationRoute("wBannerNotification", mapOf("header" to data))
        )
    }

    override fun onBannerNotificationClicked(data: String) {
        analytics.onEvent(
            NavigationRoute("bBannerNotification", mapOf("header" to data))
        )
    }

    /**
     * Only app.R.id.menuGDrive sends bGDriveMenuBtn; any other id is ignored, so a caller can
     * route every menu click through here.
     */
    override fun onGDriveMenuClicked(id: Int) {
        if (id == ViewIds.menuGDrive) {
            analytics.onEvent(NavigationRoute("bGDriveMenuBtn"))
        }
    }

    override fun onCallMenuClicked() {
        analytics.onEvent(NavigationRoute("bCallMenu"))
    }

}
