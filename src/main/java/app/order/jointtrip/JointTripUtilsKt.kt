/*
 * Builds the localized joint-trip description and opens joint-trip links. The description picks
 * one of four ride-type strings from the internal and addable flags, lowercases it and inserts it
 * into a format string. The link opener shows an error toast when the link cannot be opened.
 */
package app.order.jointtrip

import android.content.Context
import app.platform.DeeplinkLauncher
import app.res.StringIds
import app.ui.showToastRes

fun getJointTripText(context: Context?, isOrderInternal: Boolean, canDriverAddRides: Boolean): String {
    // A null context skips all lookups, and orEmpty turns the null result into an empty string.
    return context?.run {
        val type = if (canDriverAddRides) {
            getString(if (isOrderInternal) StringIds.rideTypeInternalAddable else StringIds.rideTypeExternalAddable)
        } else {
            getString(if (isOrderInternal) StringIds.rideTypeInternal else StringIds.rideTypeExternal)
        }
        getString(StringIds.jointTripTextFormat, type.lowercase())
    }.orEmpty()
}

fun openJointTripUrl(url: String, applicationId: String, context: Context) {
    // A blank url short-circuits, so the launcher is not called and the error toast is shown.
    val isOpenGoogle = url.isNotBlank() && DeeplinkLauncher.openInPackage(context, url, applicationId)
    if (!isOpenGoogle) {
        context.showToastRes(StringIds.openLinkError, false)
    }
}

/**
 * The extension compiles to the same JVM signature as the top-level function above, so it needs a
 * distinct JVM name.
 */
@JvmName("jointTripText")
fun Context?.getJointTripText(isOrderInternal: Boolean, canDriverAddRides: Boolean): String =
    getJointTripText(this, isOrderInternal, canDriverAddRides)
