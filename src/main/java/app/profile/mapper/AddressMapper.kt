package app.profile.mapper

import app.dto.CalculatePricesResponseDto
import ride.pricing.CalculatePrices

fun CalculatePricesResponseDto.mapAddress(): CalculatePrices {
    // Null fields become empty strings, so the result never holds null.
    return CalculatePrices(
        carTipId = this.classId.orEmpty(),
        price = this.price.orEmpty(),
        feedTime = this.feedTime.orEmpty()
    )
}
