/*
 * Captures manufacturer, brand, model and board straight from the Build constants at the time
 * create is called, with no parsing or fallback.
 */
package com.priravik.tools.device

import android.os.Build

@Suppress("DEPRECATION")
internal data class HardwareInfo(
    val manufacturer: String,
    val brand: String,
    val model: String,
    val board: String
) {
    companion object {
        fun create(): HardwareInfo {
            return HardwareInfo(
                manufacturer = Build.MANUFACTURER,
                brand = Build.BRAND,
                model = Build.MODEL,
                board = Build.BOARD
            )
        }
    }
}
