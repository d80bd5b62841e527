/*
 * Declares navigation operations callers can request without knowing the implementation: going
 * back, starting intents, home, map, dialogs, restarting the app, plus one tracking hook.
 */
package app.analytics5

import android.app.Activity
import android.content.Context
import android.content.Intent

interface ActivityNavigator {
    fun goBack()
    fun startIntent(intent: Intent?)
    fun openHome()
    fun openMap()
    fun trackAppVersionBlocked()
    fun openDialog(activity: Activity, dialogType: String, visible: Boolean, transition: String)
    fun restartApp(context: Context?)
}
