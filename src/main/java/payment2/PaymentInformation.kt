/*
 * Top-level Gson model whose optional paymentMethodData stays null when the key is absent.
 */
package payment2

import com.google.gson.annotations.SerializedName

data class PaymentInformation(
    @SerializedName("paymentMethodData")
    val paymentMethodData: PaymentMethodData? = null
)
