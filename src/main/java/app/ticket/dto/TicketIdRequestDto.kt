/*
 * Wraps one ticket id, serialized as ID, on top of BaseResponseDto.
 */
package app.ticket.dto

import app.network.BaseResponseDto
import com.google.gson.annotations.SerializedName

class TicketIdRequestDto(
    @SerializedName("ID")
    val id: Long? = null,
) : BaseResponseDto()
