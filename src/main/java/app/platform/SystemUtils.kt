/*
 * Answers questions about device state (web link handling, do-not-disturb, location providers,
 * WebView, vibration) and opens a share chooser, with the object forwarding to the top-level
 * helpers. Most checks wrap platform calls in runCatching and fall back to false.
 */
package app.platform

import android.app.NotificationManager
import android.media.AudioManager
import android.webkit.WebView
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.location.LocationManager
import android.net.Uri

import app.logging.logErrorWithThrowable

/**
 * Resolves a browsable ACTION_VIEW intent for an http URL. A null context, no resolvable activity
 * or an exception gives false, and the error is logged only when a context exists.
 */
fun canHandleWebLinks(context: Context?) = runCatching {
    val webLinkIntent = Intent().apply {
        addCategory(Intent.CATEGORY_BROWSABLE)
        action = Intent.ACTION_VIEW
        data = Uri.parse("http://www.site.com")
    }

    context
        ?.run {
            webLinkIntent.resolveActivityInfo(packageManager, webLinkIntent.flags)?.exported == true
                || webLinkIntent.resolveActivity(packageManager) != null
        }
        ?: false
}.onFailure { e -> context?.let { logErrorWithThrowable(it, e) } }.getOrDefault(false)

fun Context.isDoNotDisturbOn(): Boolean {
    val notificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Only total silence counts; priority-only and alarms-only filters return false.
    return notificationManager.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
}

fun isLocationProviderEnabled(context: Context?, provider: String) = runCatching {
    (context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.isProviderEnabled(provider) ?: false
}.getOrDefault(false)

/**
 * recycle runs in finally, so the array is released even if action throws, and it must not be read
 * afterwards.
 */
fun TypedArray.useTypedArray(action: (TypedArray) -> Unit) {
    try {
        action(this)
    } finally {
        recycle()
    }
}

fun Context.shareText(text: String, subject: String) =
    runCatching {
        // mapCatching turns the Unit result of a successful launch into true, while
        // ActivityNotFoundException is logged and yields false.
        startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND)
                .apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, text)
                },
            null
        ))
    }
        .mapCatching { true }
        .getOrElse { e ->
            // Only a missing target activity is handled here
            if (e !is ActivityNotFoundException) throw e
            logErrorWithThrowable(this, e)
            false
        }

/**
 * The helpers above for callers that hand the context in as the first argument.
 */
object SystemUtils {
    fun canHandleWebLinks(context: Context?) = app.platform.canHandleWebLinks(context)

    fun isLocationProviderEnabled(context: Context?, provider: String) =
        app.platform.isLocationProviderEnabled(context, provider)

    fun isDoNotDisturbOn(context: Context) = context.isDoNotDisturbOn()

    /**
     * False when no WebView package is installed and enabled, or when asking about it throws.
     */
    fun isWebViewAllowed(context: Context?) = runCatching {
        // The context is only checked for null, and the WebView package is queried globally.
        context != null && WebView.getCurrentWebViewPackage()?.applicationInfo?.enabled == true
    }.getOrDefault(false)

    /**
     * True when the ringer is silent or total silence is on, so no vibration is wanted.
     */
    fun isVibrationDisabled(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Vibrate mode returns false here, and if no AudioManager is found, only the
        // do-not-disturb check decides.
        return audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT || context.isDoNotDisturbOn()
    }
}
