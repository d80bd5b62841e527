/*
 * Cancellation reasons response: optional header Information plus reason Types as KeyValuePair
 * entries. All fields default to null when their keys are absent.
 */
package app.dto5

import com.google.gson.annotations.SerializedName
import app.network.BaseResponseDto
import app.network.KeyValuePair

data class TripCancelReasonsResponse(
    @SerializedName("Information") val information: Information? = null,
    @SerializedName("Types") val types: List<KeyValuePair>? = null
) : BaseResponseDto() {

    /**
     * Header data: an image URL, a title, a subtitle and a button code.
     */
    data class Information(
        @SerializedName("ImageUrl") val imageUrl: String? = null,
        @SerializedName("Title") val title: String? = null,
        @SerializedName("Subtitle") val subtitle: String? = null,
        @SerializedName("ButtonCode") val buttonCode: String? = null
    )
}
