/*
 * Payload for the trip cancellation penalty screen: an image, texts and buttons. Every field
 * defaults to null, so missing JSON keys stay null.
 */
package app.dto5

import com.google.gson.annotations.SerializedName
import app.network.BaseResponseDto

data class TripCancelPenaltyResponse(
    @SerializedName("Image") val image: String? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Subtitle") val subtitle: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Buttons") val buttons: List<Button>? = null
) : BaseResponseDto() {

    /**
     * A button pairs a code with its display title, and either may be null.
     */
    data class Button(
        @SerializedName("Code") val code: String? = null,
        @SerializedName("Title") val title: String? = null
    )
}
