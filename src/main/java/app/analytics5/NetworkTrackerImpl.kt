/*
 * Reports network, permission and location callbacks as NavigationRoute events on the
 * NavigationListener. The screen name goes under p, and a second detail goes under type where
 * there is one. No state is kept between calls.
 */
package app.analytics5

import android.content.Context
import javax.inject.Inject
import android.content.pm.PackageManager
import app.events2.NavigationListener
import app.events2.NavigationRoute

class NetworkTrackerImpl @Inject constructor(private val analytics: NavigationListener) : NetworkTracker {
    override fun onScreenStart(context: Context) {
    }

    override fun onOperatorShown(screen: String, operatorName: String) {
        analytics.onEvent(
            NavigationRoute(
                "bOperator",
                mapOf(
                    "p" to screen,
                    "type" to operatorName
                )
            )
        )

    }

    override fun onScreenStop(context: Context) {
    }

    /**
     * reason goes under type, the same key that onOperatorShown uses for the operator name and
     * onRetryNetClicked uses for its result.
     */
    override fun onNoNetShown(screen: String, reason: String) {
        analytics.onEvent(
            NavigationRoute(
                "wNoNet",
                mapOf(
                    "p" to screen,
                    "type" to reason
                )
            )
        )
    }

    override fun onNoNetClosed(screen: String) {
        analytics.onEvent(
            NavigationRoute(
                "wNoNetClose",
                mapOf("p" to screen)
            )
        )
    }

    override fun onNoNetTapped(screen: String) {
        analytics.onEvent(
            NavigationRoute(
                "wNoNetTap",
                mapOf("p" to screen)
            )
        )
    }

    override fun onRetryNetClicked(screen: String, result: String) {
        analytics.onEvent(
            NavigationRoute(
                "bRetryNet",
                mapOf(
                    "p" to screen,
                    "type" to result
                )
            )
        )
    }

    override fun onNetRestored(screen: String) {
        // Unlike the other screen events, this one carries only p.
        analytics.onEvent(NavigationRoute("sNetRestored", mapOf("p" to screen)))

    }

    /**
     * Only the first permission and the first grant result are reported. An empty permissions
     * array gives type "?", and an empty or non-granted result gives button "no". For example,
     * ["android.permission.CAMERA"] with [PERMISSION_GRANTED] sends type android.permission.CAMERA
     * and button yes. The screen goes under name, not p.
     */
    override fun onPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String) {
        analytics.onEvent(
            NavigationRoute(
                "bPermission",
                mapOf(
                    "type" to permissions.getOrElse(0) { "?" },
                    "button" to if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                    "name" to screen
                )
            )
        )
    }

    override fun onEnableLocationShown() {
        analytics.onEvent(NavigationRoute("wEnableLocation"))
    }

    /**
     * enabled true sends type yes, and false sends no.
     */
    override fun onLocationEnableToggled(enabled: Boolean) {
        analytics.onEvent(NavigationRoute("bEnableLocation", mapOf("type" to if (enabled) "yes" else "no")))
    }

}
