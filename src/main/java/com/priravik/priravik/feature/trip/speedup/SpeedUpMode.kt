/*
 * Closed set of the two speed-up modes, each carrying its own name string.
 */
package com.priravik.priravik.feature.trip.speedup

sealed class SpeedUpMode(val name: String) {
    object Manually: SpeedUpMode("manually")
    object Automatic: SpeedUpMode("automatic")
}
