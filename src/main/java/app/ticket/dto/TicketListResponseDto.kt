/*
 * Response holding ticket summaries from the Tickets key; null when that key is absent.
 */
package app.ticket.dto

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class TicketListResponseDto(
    @SerializedName("Tickets")
    val tickets: List<TicketResponseDto>? = null,
) : BaseResponseDto()
