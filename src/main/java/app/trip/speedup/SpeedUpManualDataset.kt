/*
 * Immutable holder of bounds, their visibility flag, step, index and optional currency.
 */
package app.trip.speedup

data class SpeedUpManualDataset(
    val min: Double,
    val max: Double,
    val isMinMaxVisible: Boolean,
    val step: Double,
    val index: Int,
    val currency: String?
)
