package app.mapping2

import app.domain.TripCancelReasonsInfo
import app.dto5.TripCancelReasonsResponse

/**
 * Maps a [TripCancelReasonsResponse] to a [TripCancelReasonsInfo] object.
 *
 * It performs the transformation of the response into a data model ready for use in the application,
 * including information about the cancellation description and available reasons.
 *
 * @receiver The response object containing trip cancellation data.
 * @return The mapped [TripCancelReasonsInfo] object with all relevant data.
 */
fun TripCancelReasonsResponse.toSettings(): TripCancelReasonsInfo {
    // Information fields stay null when information is absent, but reasons never does: missing
    // types give an empty list, and each entry's key and value become one reason.
    return TripCancelReasonsInfo(
        imageUrl = this.information?.imageUrl,
        title = this.information?.title,
        subtitle = this.information?.subtitle,
        buttonCode = this.information?.buttonCode,
        types = this.types.orEmpty().map { TripCancelReasonsInfo.CancelReasonType(it.key, it.value) }
    )
}
