/*
 * Reports support-screen login clicks and added support entries. Login uses the shared "bLogin"
 * event with the source "support".
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute

class SupportAnalytics(private val analytics: NavigationListener) : SupportTracker {
    override fun trackLoginClick() {
        analytics.onEvent(NavigationRoute("bLogin", mapOf("source" to "support")))
    }

    /**
     * key is sent unchanged as the "id" parameter.
     */
    override fun trackAddSupport(key: String) {
        analytics.onEvent(NavigationRoute("bAddSupport", mapOf("id" to key)))
    }
}
