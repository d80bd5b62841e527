/*
 * Holds replenishment display data from JSON: a hint, a currency and a text, each optional.
 */
package app.dto4

import com.google.gson.annotations.SerializedName

data class ReplenishmentInfoDto (
    @SerializedName("Hint")
    val hint: String? = null,
    @SerializedName("Currency")
    val currency: String? = null,
    @SerializedName("Text")
    val text: String? = null
)
