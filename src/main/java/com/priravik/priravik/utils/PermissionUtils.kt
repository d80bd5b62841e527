/*
 * Location permission helpers. hasLocationPermission is true as soon as either coarse or fine
 * location is granted. isPermanentlyDenied returns false for a null activity or on any thrown
 * error.
 */
package com.priravik.priravik.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import com.priravik.tools.extension.isPermissionGranted

val Context.hasLocationPermission: Boolean
    get() {
        for (permission in locationPermissions) {
            if (isPermissionGranted(this, permission)) {
                return true
            }
        }
        return false
    }

fun isPermanentlyDenied(activity: Activity?, permission: String): Boolean {
    return try {
        if (activity == null) {
            return false
        }
        // shouldShowRequestPermissionRationale is also false for a permission that was never
        // requested, so that case returns true as well.
        !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    } catch (ignored: Throwable) {
        false
    }
}

private val locationPermissions: Array<String> =
    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
