/*
 * Sends IntroOpen or IntroBtnClk through the NavigationListener, each tagged with the Intent's
 * extraType string extra under the key type.
 */
package app.analytics5

import android.content.Intent
import app.events2.NavigationListener
import app.events2.NavigationRoute

class IntroTrackerImpl (private val analytics: NavigationListener) :
    IntroTracker {

    /**
     * A null Intent or a missing extraType both give type "", and the event is still sent.
     */
    override fun onIntroOpened(intent: Intent?) {
        analytics.onEvent(
            NavigationRoute(
                "IntroOpen",
                mapOf("type" to (intent?.getStringExtra("extraType") ?: ""))
            )
        )
    }

    override fun onIntroButtonClicked(intent: Intent?) {
        analytics.onEvent(
            NavigationRoute(
                "IntroBtnClk",
                mapOf("type" to (intent?.getStringExtra("extraType") ?: ""))
            )
        )
    }
}
