/*
 * Pairs two action outcomes with the lowercase string each carries as value.
 */
package app.analytics5

enum class ActionResult(val value: String) {
    OK("ok"),
    CANCEL("cancel")
}
