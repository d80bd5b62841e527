/*
 * Gson model of one top-up method type, with header and footer text and a list of instruction
 * steps.
 */
package app.calsavo.dto

import com.google.gson.annotations.SerializedName

data class CalsavoTopUpMethodTypeDto(
    @SerializedName("AccountId")
    val accountId: String? = null,

    @SerializedName("FooterText")
    val footerText: String? = null,

    @SerializedName("HeaderText")
    val headerText: String? = null,

    @SerializedName("Instruction")
    val instruction: List<Instruction?>? = null,

    @SerializedName("Name")
    val name: String? = null
) {
    /**
     * The list and its entries may each be null; description is a var, unlike the outer fields.
     */
    data class Instruction(
        @SerializedName("Description")
        var description: String? = null
    )
}
