package app.dto4

import T4.c_2

/**
 * Sums stay strings, never parsed to numbers; every field defaults to null.
 */
data class AccountMovementDto (
    @c_2("BonusSum")
    val bonusSum: String? = null,
    @c_2("Sum")
    val sum: String? = null,
    @c_2("Description")
    val description: String? = null,
    @c_2("Spending")
    val spending: Boolean? = null
)
