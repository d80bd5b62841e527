/*
 * Response for a ticket's message thread, carrying the messages, a footer and flags whose values
 * arrive as strings rather than booleans.
 */
package app.ticket.dto

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class TicketMessageListResponseDto(
    @SerializedName("Footer")
    val footer: TicketFooter? = null,

    @SerializedName("Flags")
    val flags: TicketFlags? = null,

    @SerializedName("Messages")
    val messages: List<TicketMessageDto>? = null
) : BaseResponseDto() {

    /**
     * CanComment and CanRating stay raw strings, so callers must interpret their values.
     */
    data class TicketFlags(
        @SerializedName("CanComment")
        val canComment: String? = null,

        @SerializedName("CanRating")
        val canRating: String? = null
    )

    /**
     * Footer title and text, each null when absent.
     */
    data class TicketFooter(
        @SerializedName("Title")
        val title: String? = null,

        @SerializedName("Text")
        val text: String? = null
    )

}
