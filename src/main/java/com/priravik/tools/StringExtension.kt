package com.priravik.tools

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * String helpers shared by the adapters and screens.
 */
object StringExtension {

    /**
     * Server texts carry simple HTML (bold, breaks, links); a null text gives an empty result.
     */
    fun fromHtml(source: String?): Spanned =
        HtmlCompat.fromHtml(source ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * Joins the parts that are neither null nor empty, so no separator is left dangling.
     */
    fun joinIgnoreIfEmpty(separator: String, vararg parts: String?): String =
        parts.filterNot { it.isNullOrEmpty() }.joinToString(separator)

    /**
     * Edit (Levenshtein) distance: the number of inserted, deleted or replaced characters that
     * turn [source] into [target].
     */
    fun distance(source: String, target: String): Int {
        var previous = IntArray(target.length + 1) { it }
        var current = IntArray(target.length + 1)
        for (i in 1..source.length) {
            current[0] = i
            for (j in 1..target.length) {
                val cost = if (source[i - 1] == target[j - 1]) 0 else 1
                current[j] = minOf(previous[j] + 1, current[j - 1] + 1, previous[j - 1] + cost)
            }
            val swap = previous
            previous = current
            current = swap
        }
        return previous[target.length]
    }
}
