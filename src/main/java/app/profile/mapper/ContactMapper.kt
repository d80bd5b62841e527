package app.profile.mapper

import app.dto.PriceDetailsItemResponseDto
import ride.pricing.PriceDetailsItem

fun PriceDetailsItemResponseDto.mapContact(): PriceDetailsItem {
    // The dto's value goes into label; null fields become empty strings.
    return PriceDetailsItem(
        title = this.title.orEmpty(),
        subtitle = this.subtitle.orEmpty(),
        label = this.value.orEmpty()
    )
}
