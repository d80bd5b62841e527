/*
 * Gson request body pairing a base id with a rating sent as text.
 */
package app.ticket.dto

import com.google.gson.annotations.SerializedName

data class RateTicketMessageRequestDto(
    @SerializedName("idBase")
    val baseId: Int? = null,

    @SerializedName("Rating")
    val rating: String? = null,
)
