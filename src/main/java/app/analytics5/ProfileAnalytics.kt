/*
 * Turns profile screen interactions into NavigationRoute events sent to one NavigationListener.
 * Most methods send a fixed event name with no parameters. The rest add string parameters, turning
 * null inputs into empty strings and booleans into fixed text. The class also keeps the last
 * dismissed dialog type, which each dismiss call overwrites.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute

class ProfileAnalytics(private val analytics: NavigationListener) : ProfileTracker {
    private var lastDialogType: String? = null

    override fun trackScreenClose() {
        analytics.onEvent(NavigationRoute("pProfileScreenClose"))
    }

    /**
     * source is passed through unchanged as the "method" parameter.
     */
    override fun trackScreenOpen(source: String) {
        analytics.onEvent(
            NavigationRoute("pProfileScreenOpen", mapOf("method" to source))
        )
    }

    override fun trackRequiredFieldClick(type: String?) {
        analytics.onEvent(
            NavigationRoute("bProfileRequiredFieldClick", mapOf("type" to (type ?: "")))
        )
    }

    /**
     * The boolean becomes the "tbutton" parameter: true sends "ok" and false sends "cancel". A
     * null type is sent as an empty string.
     */
    override fun trackDialogResult(type: String?, ok: Boolean) {
        analytics.onEvent(
            NavigationRoute(
                "bProfileDialog",
                mapOf("type" to (type ?: ""), "tbutton" to if (ok) "ok" else "cancel")
            )
        )
    }

    /**
     * Both type and value fall back to an empty string, so a null value and an empty one are
     * reported the same way.
     */
    override fun trackRequiredFieldChange(type: String?, value: String?) {
        analytics.onEvent(
            NavigationRoute(
                "pProfileRequiredFieldChange",
                mapOf("type" to (type ?: ""), "value" to (value ?: ""))
            )
        )
    }

    /**
     * The event is sent before lastDialogType is updated. A null dialogType is reported as an
     * empty string but stored as null.
     */
    override fun trackDialogDismiss(dialogType: String?) {
        analytics.onEvent(
            NavigationRoute("wProfileDialogDismiss", mapOf("type" to (dialogType ?: "")))
        )
        lastDialogType = dialogType
    }

    override fun trackSkip() {
        analytics.onEvent(NavigationRoute("bProfileSkip"))
    }

    override fun trackEmergencyContactAdd() {
        analytics.onEvent(NavigationRoute("bEmergencyContactAdd"))
    }

    override fun trackSexClick() {
        analytics.onEvent(NavigationRoute("bSex"))
    }

    override fun trackEmergencyContactClose() {
        analytics.onEvent(NavigationRoute("pEmergencyContactClose"))
    }

    override fun trackBirthdayClick() {
        analytics.onEvent(NavigationRoute("bBirthday"))
    }

    override fun trackMailClick() {
        analytics.onEvent(NavigationRoute("bMail"))
    }

    override fun trackIcClick() {
        analytics.onEvent(NavigationRoute("bIC"))
    }

    /**
     * Encodes status as "1" for true and "0" for false under the "status" key.
     */
    override fun trackMailChange(status: Boolean) {
        analytics.onEvent(
            NavigationRoute("cMail", mapOf("status" to if (status) "1" else "0"))
        )
    }

    override fun trackContinue() {
        analytics.onEvent(NavigationRoute("bProfileContinue"))
    }

    override fun trackEmergencyContactClick() {
        analytics.onEvent(NavigationRoute("bEmergencyContact"))
    }

    override fun trackFirstNameClick() {
        analytics.onEvent(NavigationRoute("bFN"))
    }

    override fun trackLogOutClick() {
        analytics.onEvent(NavigationRoute("bLogOut"))
    }
}
