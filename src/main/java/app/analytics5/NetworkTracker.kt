/*
 * Callbacks for network and permission state on a screen: operator shown; the no-network warning
 * shown, closed, tapped or retried; the connection restored; a permission answer; and the location
 * prompt. onScreenStart and onScreenStop take a Context instead of a screen name.
 */
package app.analytics5

import android.content.Context

interface NetworkTracker {

    fun onScreenStart(context: Context)
    fun onOperatorShown(screen: String, operatorName: String)
    fun onScreenStop(context: Context)
    fun onNoNetShown(screen: String, reason: String)
    fun onNoNetClosed(screen: String)
    fun onNoNetTapped(screen: String)
    fun onRetryNetClicked(screen: String, result: String)
    fun onNetRestored(screen: String)
    fun onPermissionResult(permissions: Array<out String>, grantResults: IntArray, name: String)
    fun onEnableLocationShown()
    fun onLocationEnableToggled(enabled: Boolean)

}
