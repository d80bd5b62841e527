/*
 * Sends other-phone analytics events: one when the directory opens, one when it closes, and at
 * most one phone-input event for each instance.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute

internal class OtherPhoneAnalytics(
    private val analytics: NavigationListener,
) : OtherPhoneTracker {

    private var lastPhone: String = ""

    override fun trackPhoneInput(text: String) {
        // Sends once the input first reaches one character after "+" is stripped, so "+7"
        // qualifies and "+79" doesn't. Storing that text makes lastPhone non-empty and blocks
        // every later call.
        if (lastPhone.isEmpty() && text.replace("+", "").length == 1) {
            analytics.onEvent(NavigationRoute("cOtherPhone"))
            lastPhone = text
        }
    }

    override fun trackDirectoryOpened() {
        analytics.onEvent(NavigationRoute("cOtherPhoneDirectory"))
    }

    override fun trackDirectoryClosed() {
        analytics.onEvent(NavigationRoute("bOtherPhoneDirectory"))
    }
}
