/*
 * Converts dp to whole pixels with the display density, passing negative values through unchanged.
 */
package image

import android.content.Context
import kotlin.math.roundToInt

/**
 * For example, 16 dp at density 2.625 gives 42 px.
 */
fun Context.dpToPx(valueInDp: Int) =
    if (valueInDp < 0) valueInDp else (valueInDp * resources.displayMetrics.density).roundToInt()
