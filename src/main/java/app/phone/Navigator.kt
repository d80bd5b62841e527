/*
 * Opens this app's system details settings screen or the home launcher from an Activity; each
 * startActivity sits in runCatching, so a failed launch is silently dropped and the caller gets no
 * signal.
 */
package app.phone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object Navigator {
    fun openAppSettings(activity: Activity) {
        runCatching {
            // The package URI points the settings screen at this app's own details page.
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            ).also {
                activity.startActivity(it)
            }
        }
    }

    fun goHome(activity: Activity) {
        runCatching {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(startMain)
        }
    }

}
