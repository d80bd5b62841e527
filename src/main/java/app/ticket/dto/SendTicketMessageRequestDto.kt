/*
 * Mutable Gson request body for a ticket message; rideId is serialized under the JSON key orderId.
 */
package app.ticket.dto

import com.google.gson.annotations.SerializedName

data class SendTicketMessageRequestDto(
    @SerializedName("id")
    var ticketId: Long? = null,

    @SerializedName("ticketType")
    var ticketType: Int? = null,

    @SerializedName("text")
    var text: String? = null,

    @SerializedName("orderId")
    var rideId: Long? = null,
)
