/*
 * Turns the three PaymentEventListener callbacks into tracked events on the injected Analytics.
 * Each event carries the caller's type string unchanged, and the button callback also maps a view
 * id to a position label.
 */
package app.analytics5

import app.events2.NavigationListener as Analytics
import app.events2.NavigationRoute as AnalyticsEvent
import ui.R

class AccessAnalytics(private val analytics: Analytics) : PaymentEventListener {

    override fun onActionClick(type: String) {
        analytics.track(AnalyticsEvent("wAccess", mapOf("type" to type)))
    }

    override fun onCountChanged(type: String, buttonId: Int) {
        // The pressed button is reported as its position in the dialog
        val buttonName = when (buttonId) {
            // Any id other than these three still sends the event, with an empty bname.
            R.id.firstAccessButton -> "1"
            R.id.secondAccessButton -> "2"
            R.id.thirdAccessButton -> "3"
            else -> ""
        }
        analytics.track(
            AnalyticsEvent("bRequestAccess", mapOf(Pair("type", type), Pair("bname", buttonName)))
        )
    }

    override fun onTypeSelected(type: String) {
        analytics.track(AnalyticsEvent("bSkipAccess", mapOf("type" to type)))
    }
}
