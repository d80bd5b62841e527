/*
 * Reports advertising icon events on the map to the injected NavigationListener, each as a
 * NavigationRoute carrying the icon link and the screen name. Showing an icon has its own event
 * name, while clicks and closes share one event name and differ only in the "type" parameter.
 */
package app.analytics5

import app.events2.NavigationListener
import javax.inject.Inject
import app.events2.NavigationRoute

class AdvIconAnalytics @Inject constructor(private val analytics: NavigationListener) : AdvIconTracker {
    override fun trackIconShown(link: String, screenName: String) {
        analytics.onEvent(
            NavigationRoute(
                "wAdvIconMap", mapOf(
                    "link" to link,
                    "screen" to screenName
                )
            )
        )
    }

    /**
     * Uses the same event name as trackIconClose; only "type" = "click" tells the two apart.
     */
    override fun trackIconClick(link: String, screenName: String) {
        analytics.onEvent(
            NavigationRoute(
                "bAdvIconMap", mapOf(
                    "link" to link,
                    "screen" to screenName,
                    "type" to "click"
                )
            )
        )
    }

    override fun trackIconClose(link: String, screenName: String) {
        analytics.onEvent(
            NavigationRoute(
                "bAdvIconMap", mapOf(
                    "link" to link,
                    "screen" to screenName,
                    "type" to "close"
                )
            )
        )
    }
}
