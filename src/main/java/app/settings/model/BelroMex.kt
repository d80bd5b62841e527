/*
 * Holds three integer settings: a permissible radius, a time window and a distance window.
 */
package app.settings.model

data class BelroMex(
    val permissibleRadius: Int,
    val timeWindow: Int,
    val distanceWindow: Int
)
