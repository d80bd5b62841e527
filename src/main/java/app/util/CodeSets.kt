/*
 * Exposes a fixed, read-only set of integer codes through the companion object.
 */
package app.util

open class CodeSets {
    companion object {
        private val codes = setOf(7, 20)
        private val version = 1

        fun getCodes() = codes
    }
}
