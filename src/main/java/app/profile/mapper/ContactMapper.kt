package app.profile.mapper

import app.dto.PriceDetailsItemResponseDto
import ride.pricing.StringResult

fun PriceDetailsItemResponseDto.mapContact(): StringResult {
    // The dto's value goes into amount; null fields become empty strings.
    return StringResult(
        name = this.title.orEmpty(),
        description = this.subtitle.orEmpty(),
        amount = this.value.orEmpty()
    )
}
