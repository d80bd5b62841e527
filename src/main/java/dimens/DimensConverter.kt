package dimens

import kotlin.math.roundToInt

/**
 * Turns dimensions read in pixels as floats into whole pixels.
 */
object DimensConverter {

    fun roundToPixels(value: Float): Int = value.roundToInt()
}
