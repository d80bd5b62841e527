package com.priravik.tools

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

/**
 * Rates how much the device looks like an emulator: each sign found in the build properties and
 * the telephony state adds one, so 0 is a device with no emulator sign.
 */
object LegacyEmulatorDetector {

    fun getRating(context: Context): Int {
        var rating = 0
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) rating++
        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for")) rating++
        if (Build.MANUFACTURER.contains("Genymotion")) rating++
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) rating++
        if (Build.PRODUCT == "sdk" || Build.PRODUCT.startsWith("sdk_") || Build.PRODUCT == "google_sdk") rating++
        if (Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu") rating++
        val operatorName = runCatching {
            ContextCompat.getSystemService(context, TelephonyManager::class.java)?.networkOperatorName
        }.getOrNull()
        if (operatorName == "Android") rating++
        return rating
    }
}
