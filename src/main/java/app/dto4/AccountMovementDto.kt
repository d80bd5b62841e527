/*
 * Carries one account movement from JSON: sums come as strings, plus a description and a nullable
 * Spending flag.
 */
package app.dto4

import com.google.gson.annotations.SerializedName

data class AccountMovementDto (
    @SerializedName("BonusSum")
    val bonusSum: String? = null,
    @SerializedName("Sum")
    val sum: String? = null,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Spending")
    val spending: Boolean? = null
)
