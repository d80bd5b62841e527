package com.priravik.tools.location.other

import android.content.Context
import app.platform.isLocationProviderEnabled

/**
 * Location provider checks under the name the analytics call them by.
 */
object LocationUtils {

    /**
     * Whether the provider (LocationManager.GPS_PROVIDER, NETWORK_PROVIDER, ...) is on; false when
     * the location service is missing or the check throws.
     */
    @JvmStatic
    fun isProviderEnabled(context: Context, provider: String): Boolean = isLocationProviderEnabled(context, provider)
}
