/*
 * Null-tolerant helpers around the AndroidX permission APIs. The checks fall back to a fixed
 * Boolean when the Context or Activity is null. The request helpers send single and multiple
 * permissions through one ActivityCompat call tied to a request code.
 */
package com.priravik.tools.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The result is true whenever no rationale should be shown, which also happens before the
 * permission was ever requested; a null activity gives false.
 */
fun enabledDontAskAgainPermission(activity: Activity?, permission: String) =
    activity?.let {
        !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    } ?: false

/**
 * A null context counts as not denied (false), but an exception during the check counts as denied
 * (true).
 */
fun isPermissionDenied(context: Context?, permission: String) = kotlin.runCatching {
    context?.let {
        ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_DENIED
    } ?: false
}.getOrDefault(true)

/**
 * A null context and an exception both give false, so an unknown state never reads as granted.
 */
fun isPermissionGranted(context: Context?, permission: String) = kotlin.runCatching {
    context?.let {
        ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED
    } ?: false
}.getOrDefault(false)

/**
 * Wraps the single permission in a one-element list so both helpers share one request path.
 */
fun Activity.requestPermission(permission: String, requestCode: Int) {
    requestPermissions(
        permissions = listOf(permission),
        requestCode = requestCode
    )
}

fun Activity.requestPermissions(
    permissions: List<String>,
    requestCode: Int
) {
    ActivityCompat.requestPermissions(this, permissions.toTypedArray(), requestCode)
}
