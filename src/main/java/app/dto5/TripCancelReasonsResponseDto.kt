package app.dto5

import T4.c_2
import app.network.BaseResponseDto
import app.network.KeyValuePair

/**
 * Information and types are both optional and default to null.
 */
data class TripCancelReasonsResponseDto(
    @c_2("Information") val information: Information? = null,
    @c_2("Types") val types: List<KeyValuePair>? = null
) : BaseResponseDto() {

    /**
     * All fields nullable; buttonCode may be null.
     */
    data class Information(
        @c_2("ImageUrl") val imageUrl: String? = null,
        @c_2("Title") val title: String? = null,
        @c_2("Subtitle") val subtitle: String? = null,
        @c_2("ButtonCode") val buttonCode: String? = null
    )
}
