package app.mapping2

import app.domain.TripCancelPenaltyInfo
import app.dto5.TripCancelPenaltyResponse

/**
 * Maps a [TripCancelPenaltyResponse] to a [TripCancelPenaltyInfo] object.
 *
 * It extracts image and text data, as well as the text on buttons.
 *
 * @receiver The response object of the trip cancellation penalty.
 * @param tripId The trip identifier.
 * @return The mapped [TripCancelPenaltyInfo] object with all relevant data.
 */
fun TripCancelPenaltyResponse.toProfile(tripId: Long): TripCancelPenaltyInfo {
    // Every nullable text field falls back to an empty string, so the result never holds null
    // text.
    val image = this.image.orEmpty()
    val title = this.title.orEmpty()
    val subtitle = this.subtitle.orEmpty()
    val description = this.description.orEmpty()
    // A missing button list maps to an empty list, and each button carries the same tripId as the
    // info.
    val buttons = this.buttons.orEmpty()
        .map {
            TripCancelPenaltyInfo.Button(
                code = it.code.orEmpty(),
                title = it.title.orEmpty(),
                tripId = tripId
            )
        }

    return TripCancelPenaltyInfo(
        image = image,
        title = title,
        subtitle = subtitle,
        description = description,
        buttons = buttons,
        tripId = tripId
    )
}
