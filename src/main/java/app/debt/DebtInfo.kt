/*
 * Debt screen content: image, titles, subtitle link, description and buttons.
 */
package app.debt

data class DebtInfo(
    val imageUrl: String,
    val title: String,
    val subTitle: String,
    val subTitleLink: String,
    val description: String,
    val buttons: List<DebtInfoButton>
)
