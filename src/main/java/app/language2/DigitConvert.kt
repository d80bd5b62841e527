package app.language2

fun CharSequence.containsArabicDigit(): Boolean {
    val char = this.find { char ->
        DigitMaps.persianToLatinDigits.containsKey(char)
    }
    return char != null
}

/**
 * Normalizes a string using the arabicToPersianLetters table.
 *
 * This method performs two transformations:
 * 1. Character substitution: Replaces characters found in arabicToPersianLetters with their mapped values
 * 2. Whitespace removal: Drops whitespace characters from the text
 */
fun CharSequence.normalizeArabicLetters(): String {
    // Whitespace is dropped before lookup, so "ك ة" becomes "که".
    val result = buildString {
        for (char in this@normalizeArabicLetters) {
            if (char.isWhitespace())
                continue

            val key = DigitMaps.arabicToPersianLetters[char] ?: char
            append(key)
        }
    }

    return result
}

/**
 * Converts Latin digits to Persian digits.
 */
fun CharSequence?.toPersianDigits(): CharSequence? {
    // Null and blank input come back as the same object; otherwise the result is a StringBuilder,
    // not a String.
    if ((this == null) || this.isBlank()) {
        return this
    }

    return StringBuilder().apply {
        for (char in this@toPersianDigits) {
            // Digits map one to one, e.g. "12" becomes "۱۲"; other characters pass through.
            val key = if (DigitMaps.latinToPersianDigits.containsKey(char))
                DigitMaps.latinToPersianDigits[char]!!
            else char

            append(key)
        }
    }
}

/**
 * Converts Arabic-Indic digits to Latin (numeric) digits.
 */
fun CharSequence?.toLatinDigits(): String? {
    if (this == null) {
        return null
    }

    // Only Arabic-Indic digits change, e.g. "٣٤" becomes "34"; blank input is still rebuilt.
    return buildString {
        for (char in this@toLatinDigits) {
            val key = if (DigitMaps.arabicToLatinDigits.containsKey(char))
                DigitMaps.arabicToLatinDigits[char]!!
            else
                char

            append(key)
        }
    }
}

fun CharSequence?.arabicToLatinDigits(): String? {
    if (this == null) {
        return null
    }

    return buildString {
        for (char in this@arabicToLatinDigits) {
            // Maps Persian digits, e.g. "۱۲" becomes "12".
            val key = if (DigitMaps.persianToLatinDigits.containsKey(char))
                DigitMaps.persianToLatinDigits[char]!!
            else
                char

            append(key)
        }
    }
}
