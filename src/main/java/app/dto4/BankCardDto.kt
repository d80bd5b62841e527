package app.dto4

import T4.c_2

data class BankCardDto (
    @c_2("BindingId")
    val bindingId: Long? = null,
    @c_2("Name")
    val name: String? = null,
    @c_2("CardStatus")
    val cardStatus: String? = null,
    @c_2("CanDeleted")
    val canDelete: Boolean? = null,

    @c_2("MaskedPan")
    val maskedPan: String? = null,
)
