/*
 * Outcome of a StringManager lookup: Empty, or the original request paired with its value, which
 * Remote keeps as a CharSequence.
 */
package core.stringmanager

sealed interface StringResult {
    data object Empty : StringResult
    data class Resource(
        val request: StringRequest,
        val value: String
    ) : StringResult

    data class Remote(
        val request: StringRequest,
        val value: CharSequence
    ) : StringResult
}
