/*
 * Sends the BrariTix screen-open and clear events to the injected NavigationListener as
 * NavigationRoutes with no parameters.
 */
package app.analytics5

import app.events2.NavigationListener
import javax.inject.Inject
import app.events2.NavigationRoute

/**
 * Both events carry no parameters; clearing reports sClearBrariTixMain.
 */
class BrariTixAnalytics @Inject constructor(private val analytics: NavigationListener) : BrariTixTracker {
    /**
     * Sends an event on every call; nothing here filters repeated opens.
     */
    override fun trackScreenOpen() {
        analytics.onEvent(NavigationRoute("cBrariTixScreenOpen"))
    }

    override fun trackClearBrariTix() {
        analytics.onEvent(NavigationRoute("sClearBrariTixMain"))
    }
}
