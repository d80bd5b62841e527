/*
 * One button: label, positive flag, link, code and follow-up message.
 */
package app.debt

data class DebtInfoButton(
    val name: String,
    val isPositive: Boolean,
    val link: String,
    val code: String,
    val messageAfterButton: String
)
