package mapping2

import app.dto4.AcquiringResponseDto
import app.payment2.AcquiringInfo

/**
 * Maps DTO object to domain model
 *
 * @receiver  AcquiringResponseDto
 * @return    AcquiringInfo
 */
internal fun AcquiringResponseDto.toPreference(): AcquiringInfo {
    // Missing fields default to empty strings and false, so the result has no nulls.
    return AcquiringInfo(
        formUrl ?: "",
        inside ?: false,
        postParameter ?: "",
        errorMessage ?: ""
    )
}
