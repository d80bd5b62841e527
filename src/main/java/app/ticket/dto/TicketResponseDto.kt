/*
 * Gson model of one ticket summary, holding its ids, status, date, phone and note type.
 */
package app.ticket.dto

import com.google.gson.annotations.SerializedName

/**
 * text is read from the SendTicket key, not Text; answers arrives as a single string, and
 * newMessagesExist is an Int flag.
 */
data class TicketResponseDto(
    @SerializedName("ID")
    val id: Long? = null,

    @SerializedName("BaseId")
    val baseId: Int? = null,

    @SerializedName("Status")
    val status: String? = null,

    @SerializedName("Date")
    val date: String? = null,

    @SerializedName("BaseIdTarget")
    val baseIdTarget: Int? = null,

    @SerializedName("GroupIdTarget")
    val groupIdTarget: Int? = null,

    @SerializedName("Phone")
    val phone: String? = null,

    @SerializedName("NoteTypeId")
    val noteTypeId: Int? = null,

    @SerializedName("NoteType")
    val noteType: String? = null,

    @SerializedName("SendTicket")
    val text: String? = null,

    @SerializedName("Answers")
    val answers: String? = null,

    @SerializedName("NewMessagesExist")
    val newMessagesExist: Int? = null,
)
