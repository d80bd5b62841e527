/*
 * Immutable value grouping a hint, a currency and a text string.
 */
package app.payment2

data class ReplenishmentInfo(
    val hint: String,
    val currency: String,
    val text: String
)
