/*
 * Gson model nesting optional tokenizationData, left null when the JSON lacks that key.
 */
package payment2

import com.google.gson.annotations.SerializedName

data class PaymentMethodData(
    @SerializedName("tokenizationData")
    val tokenizationData: TokenizationData? = null
)
