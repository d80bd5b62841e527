/*
 * Converts a nullable shared-intercity dto into SharedIntercity; a null dto gives both flags false
 * and a count of 0.
 */
package app.profile.mapper

import app.dto.SharedIntercityResponseDto
import ride.pricing.SharedIntercity

fun mapStatus(dto: SharedIntercityResponseDto?): SharedIntercity {
    return if (dto == null) {
        SharedIntercity(
            isEnabled = false,
            useRequest = false,
            count = 0
        )
    } else {
        // Only a value of exactly 1 counts as true, so 0, 2 or null all give false, and the same
        // holds for useRequest.
        val isShowEnabled: Boolean = dto.isEnabled == 1
        val addRestrictionQuestion = dto.useRequest == 1
        val pendingValue = dto.count ?: 0
        SharedIntercity(
            isEnabled = isShowEnabled,
            useRequest = addRestrictionQuestion,
            count = pendingValue,
        )
    }

}
