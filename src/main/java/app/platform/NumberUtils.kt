package app.platform

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Format a decimal number to e.g. "3.14". An empty string is returned on error.
 */
fun formatDecimal(d: Double): String {
    return runCatching {
        val format = DecimalFormat("#.##").apply {
            decimalFormatSymbols = DecimalFormatSymbols(
                Locale.getDefault().let { locale ->
                    when (locale.language) {
                        // Bengali and Arabic fall back to the root locale's symbols
                        "bn", "ar" -> Locale.ROOT

                        else -> locale
                    }
                }
            ).apply {
                // U+2212 replaces the ASCII hyphen as the minus sign, so -3.14159 formats as
                // "−3.14".
                minusSign = '\u2212'
            }
            isGroupingUsed = false
        }
        format.format(d)
    }.getOrElse { "" }
}

fun Float.isInRange(min: Float?, max: Float?): Boolean {
    // Float.MIN_VALUE is the smallest positive float, so -Float.MAX_VALUE is the open lower bound.
    // NaN never matches.
    val minV = min ?: -Float.MAX_VALUE
    val maxV = max ?: Float.MAX_VALUE
    return this in minV..maxV
}

fun Int.isInRange(min: Int?, max: Int?): Boolean {
    val minV = min ?: Int.MIN_VALUE
    val maxV = max ?: Int.MAX_VALUE
    return this in minV..maxV
}

/**
 * The number helpers above for callers that name them NumberUtils.
 */
object NumberUtils {
    fun formatDecimal(d: Double): String = app.platform.formatDecimal(d)

    fun isFloatInRange(value: Float, min: Float?, max: Float?): Boolean = value.isInRange(min, max)

    fun isIntInRange(value: Int, min: Int?, max: Int?): Boolean = value.isInRange(min, max)
}
