/*
 * Converts a nullable calculation response into a Calculate. A null response gives Calculate's
 * empty value; otherwise fields are copied across, with price details mapped by mapContact and
 * shared-intercity data mapped by mapStatus.
 */
package app.profile.mapper

import app.dto.CalculateResponseDto
import ride.pricing.Calculate
import ride.pricing.CalculateWarning

/**
 * orderId is passed through unchanged and is ignored when the response is null.
 */
fun CalculateResponseDto?.mapProfile(orderId: Long?): Calculate {
    val dto = this
    if (dto == null) {
        return Calculate.Companion.getEmpty()
    } else {
        // A null priceDetails list becomes empty, and a missing calculationWarning still yields a
        // CalculateWarning whose three fields are empty strings.
        return Calculate(
            orderId = orderId,
            currencyCode = dto.currencyCode,
            price = dto.price,
            priceString = dto.priceString,
            priceSubtitle = dto.priceSubtitle,
            priceDetails = dto.priceDetails?.map { it.mapContact() }.orEmpty(),
            feedTime = dto.feedTime,
            feedTimeValue = dto.feedTimeValue,
            feedTimeUnit = dto.feedTimeUnit,
            routeTrack = dto.routeTrack,
            sharedIntercity = mapStatus(dto.sharedIntercity),
            timeToArrival = dto.timeToArrival,
            orderDistance = dto.orderDistance,
            warning = CalculateWarning(
                buttonName = dto.calculationWarning?.buttonName.orEmpty(),
                detailsHeader = dto.calculationWarning?.detailsHeader.orEmpty(),
                detailsContent = dto.calculationWarning?.detailsContent.orEmpty(),
            )
        )
    }
}
