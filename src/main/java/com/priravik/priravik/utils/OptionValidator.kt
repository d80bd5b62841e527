/*
 * Checks a string value against an option's numeric bounds. Only options with bounds, a non-blank
 * value and type "integer" or "float" are actually checked; every other case passes.
 */
package com.priravik.priravik.utils

import com.priravik.priravik.struct.Option
import app.platform.NumberUtils

internal object OptionValidator {

    /**
     * A value that fails to parse gives false. A bound that is missing or fails to parse is passed
     * on as null.
     */
    private fun validateFloat(min: String?, max: String?, value: String): Boolean {
        return runCatching {
            NumberUtils.isFloatInRange(value.toFloat(), min?.toFloatOrNull(), max?.toFloatOrNull())
        }.getOrDefault(false)
    }

    /**
     * Parsing uses toInt, so a value such as "12.5" throws and yields false.
     */
    private fun validateInteger(min: String?, max: String?, value: String): Boolean {
        return runCatching {
            NumberUtils.isIntInRange(value.toInt(), min?.toIntOrNull(), max?.toIntOrNull())
        }.getOrDefault(false)
    }

    fun validate(option: Option, value: String?): Boolean {
        return when {
            option.hasMinMax() && !value.isNullOrBlank() -> when (option.type) {
                "integer" -> validateInteger(option.min, option.max, value)
                "float" -> validateFloat(option.min, option.max, value)
                else -> true
            }
            else -> true
        }
    }
}
