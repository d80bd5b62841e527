/*
 * Describes one linked bank card, as nested in AccountDto.bankCards, identified by a Long binding
 * id.
 */
package app.dto4

import com.google.gson.annotations.SerializedName

/**
 * The property canDelete is filled from the JSON key CanDeleted.
 */
data class BankCardDto (
    @SerializedName("BindingId")
    val bindingId: Long? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("CardStatus")
    val cardStatus: String? = null,
    @SerializedName("CanDeleted")
    val canDelete: Boolean? = null,

    @SerializedName("MaskedPan")
    val maskedPan: String? = null,
)
