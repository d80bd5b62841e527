/*
 * Forwards each menu, send and top-up callback from the screen as one analytics event. All
 * parameters are converted to strings before sending.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute

/**
 * Each callback sends one event. The four menu callbacks share bCalsavoMenu and differ only by
 * action code: reset 0, refresh 1, back 2, confirm 3.
 */
class CalsavoAnalytics(private val analytics: NavigationListener) : ScreenCallbacks {

    override fun onConfirm() {
        analytics.onEvent(NavigationRoute("bCalsavoMenu", mapOf("action" to "3")))
    }

    override fun onReset() {
        analytics.onEvent(NavigationRoute("bCalsavoMenu", mapOf("action" to "0")))
    }

    override fun onClose() {
        // onClose sends its own registration event with no parameters, not a menu action code.
        analytics.onEvent(NavigationRoute("bCalsavoReg"))
    }

    override fun onRefresh() {
        analytics.onEvent(NavigationRoute("bCalsavoMenu", mapOf("action" to "1")))
    }

    override fun onSelect(promotion: String?, isActive: Boolean) {
        // A null promotion is sent as an empty string, and isActive is sent as "1" or "0".
        analytics.onEvent(NavigationRoute("wMenuCalsavo", mapOf("promotion" to (promotion.orEmpty()), "isActive" to (if (isActive) "1" else "0"))))
    }

    override fun onBack() {
        analytics.onEvent(NavigationRoute("bCalsavoMenu", mapOf("action" to "2")))
    }

    override fun onRetry() {
        // onRetry sends the plain send event; its outcome is reported separately by onToggle.
        analytics.onEvent(NavigationRoute("bCalsavoSend"))
    }

    override fun onToggle(status: Boolean) {
        // true is reported as "ok" and false as "error".
        analytics.onEvent(NavigationRoute("bCalsavoSendStatus", mapOf("status" to (if (status) "ok" else "error"))))
    }

    override fun onTextChanged(type: String?) {
        // A null type is sent as an empty string.
        analytics.onEvent(NavigationRoute("bCalsavoTopUpType", mapOf("type" to type.orEmpty())))
    }
}
