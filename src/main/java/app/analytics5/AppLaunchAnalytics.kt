/*
 * Turns app-launch, splash-screen and version-check callbacks into analytics events sent through
 * the NavigationListener. Each override builds one NavigationRoute from an event name and a map of
 * string parameters; the version comes from buildConfiguration.address and the package name from
 * buildConfiguration.language. startIntent may first send a first-open event, using
 * AppSessionTracker and a deep link stored in SettingsStore. It then sends the splash event and
 * passes the intent to PushTracker. restartApp reads the package's requested permissions and
 * reports which dangerous ones are currently granted.
 */
package app.analytics5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PermissionInfoCompat
import app.network2.ConnectionHelper
import app.events2.NavigationListener
import app.events2.NavigationRoute
import prefs.SettingsStore
import session2.AppSessionTracker
import app.vendor.VendorInfo

class AppLaunchAnalytics(
    private val analytics: NavigationListener,
    private val appLaunchManager: AppSessionTracker,
    private val buildConfiguration: VendorInfo,
    private val preferencesStore: SettingsStore,
    private val notificationAnalytics: PushTracker
) : ActivityNavigator {

    override fun trackAppVersionBlocked() {
        analytics.onEvent(NavigationRoute("bAppVersionBlocked", mapOf("current_version" to buildConfiguration.address,
            "name_package" to buildConfiguration.language)))
    }

    override fun startIntent(intent: Intent?) {
        // Only the first-open event depends on this flag; the splash event and the push handoff
        // below always run.
        if (appLaunchManager.isTrackingEnabled) {
            // A missing or malformed stored deep link makes parseUri throw, and runCatching turns
            // that into a null uri, so the referral id falls back to an empty string.
            val uri = runCatching {
                Intent.parseUri(preferencesStore.getString("install_app_deeplink", ""), Intent.URI_INTENT_SCHEME)
            }.getOrNull()
            analytics.onEvent(NavigationRoute("first_open_custom", mapOf("initial_ref_id" to (ConnectionHelper.getReferralOrgId(uri).orEmpty()))))
        }
        analytics.onEvent(NavigationRoute("pSplashScreenOpen"))
        // The intent goes to PushTracker as received, including when it is null.
        notificationAnalytics.onPushOpened(intent)
    }

    override fun openHome() {
        analytics.onEvent(NavigationRoute("wAppVersionOutdated", mapOf("current_version" to buildConfiguration.address)))
    }

    override fun openMap() {
        analytics.onEvent(NavigationRoute("wAppVersionBlocked", mapOf("current_version" to buildConfiguration.address)))
    }

    override fun goBack() {
        analytics.onEvent(NavigationRoute("bSplashBack"))
    }

    override fun openDialog(activity: Activity, permission: String, isYes: Boolean, screenName: String) {
        // An empty permission string sends no event at all.
        if (permission.isNotEmpty()) {
            analytics.onEvent(NavigationRoute("bPermission", mapOf("type" to permission,
                "button" to (if (isYes) "yes" else "no"),
                "name" to screenName)))
        }
    }

    override fun restartApp(context: Context?) {
        // The whole body is guarded, so a failing getPackageInfo call, such as for an unknown
        // package name, drops the event entirely instead of sending an empty one.
        runCatching {
            val permissionList = context?.packageManager?.getPackageInfo(buildConfiguration.language, PackageManager.GET_PERMISSIONS)?.requestedPermissions
            // Short names of the requested dangerous permissions that are already granted
            val value = context?.let { c ->
                permissionList?.mapNotNull {
                    // A lookup failure for one permission drops only that entry through
                    // mapNotNull; the rest are still checked.
                    runCatching {
                        context.packageManager.getPermissionInfo(it, PackageManager.GET_META_DATA)
                    }.getOrNull()
                }?.filter { PermissionInfoCompat.getProtection(it) == PermissionInfo.PROTECTION_DANGEROUS && runCatching { ContextCompat.checkSelfPermission(context, it.name) }.getOrNull() == PackageManager.PERMISSION_GRANTED }?.map { permission ->
                    val nameArray = permission.name.split(".").toTypedArray()
                    // Keeps the text after the last dot, so "android.permission.CAMERA" becomes
                    // "CAMERA".
                    nameArray[nameArray.size - 1]
                }?.joinToString(separator = ", ")
            }
            // A null context or a package with no requested permissions still sends the event,
            // with an empty name_permission.
            analytics.onEvent(NavigationRoute("userPermission", mapOf("name_permission" to (value.orEmpty()))))
        }
    }
}
