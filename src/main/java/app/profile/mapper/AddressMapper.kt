/*
 * Maps a price response dto to CalculatePrices: key becomes classId, and any null field becomes an
 * empty string.
 */
package app.profile.mapper

import app.dto.CalculatePricesResponseDto
import ride.pricing.CalculatePrices

fun CalculatePricesResponseDto.mapAddress(): CalculatePrices {
    return CalculatePrices(
        classId = this.key.orEmpty(),
        price = this.value.orEmpty(),
        feedTime = this.feedTime.orEmpty()
    )
}
