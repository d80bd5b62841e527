/*
 * Holds one account movement: sum and bonus sum as strings, a description and a spending flag.
 */
package app.payment2

data class AccountMovement(
    val bonusSum: String,
    val sum: String,
    val description: String,
    val spending: Boolean,
)
