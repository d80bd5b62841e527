/*
 * Gson model of one entry in a ticket thread. It mixes message fields such as text, author, type
 * and read state with details of the related order, such as its route, date, status and waiting
 * deadline. Every field is nullable, so a key missing from the JSON leaves its field null.
 */
package app.ticket.dto

import com.google.gson.annotations.SerializedName
import dto.route.RouteAddressDto

/**
 * driverName is read from DriverName, or from UserName when the payload uses that key; isRead is
 * an Int, not a Boolean.
 */
class TicketMessageDto(
    @SerializedName("OrderId")
    val orderId: Long? = null,

    @SerializedName("RouteEx")
    val routeEx: ArrayList<RouteAddressDto>? = null,

    @SerializedName("DateEx")
    val dateEx: String? = null,

    @SerializedName("Status")
    val status: String? = null,

    @SerializedName("Closed")
    val closed: Boolean? = null,

    @SerializedName("WaitingDeadline")
    val waitingDeadline: Long? = null,

    @SerializedName("Rating")
    val rating: String? = null,

    @SerializedName("ID")
    val id: Long? = null,

    @SerializedName("NoteId")
    val noteId: Int? = null,

    @SerializedName("User")
    val user: String? = null,

    @SerializedName("Date")
    val date: String? = null,

    @SerializedName(value = "DriverName", alternate = ["UserName"])
    val driverName: String? = null,

    @SerializedName("Text")
    val text: String? = null,

    @SerializedName("Type")
    val type: Int? = null,

    @SerializedName("IsRead")
    val isRead: Int? = null,
)
