package app.dto5

import T4.c_2
import app.network.BaseResponseDto

/**
 * Every field is nullable with a null default, so callers must handle any missing one.
 */
data class TripCancelPenaltyResponseDto(
    @c_2("Image") val image: String? = null,
    @c_2("Title") val title: String? = null,
    @c_2("Subtitle") val subtitle: String? = null,
    @c_2("Description") val description: String? = null,
    @c_2("Buttons") val buttons: List<Button>? = null
) : BaseResponseDto() {

    /**
     * Code and title may each be null.
     */
    data class Button(
        @c_2("Code") val code: String? = null,
        @c_2("Title") val title: String? = null
    )
}
