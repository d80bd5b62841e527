/*
 * Converts between the offer DTO and the AuctionOffer record both ways, filling the DTO's nullable
 * fields with defaults going in and passing values through unchanged coming out.
 */
package app.mapper3

import app.offers.AuctionOfferDto
import auction2.AuctionOffer

/**
 * Null text becomes an empty string, null timestamps become 0L and a null waitingConfirm becomes
 * false, so a DTO to record to DTO round trip does not restore those nulls.
 */
fun AuctionOfferDto.toRecord(): AuctionOffer =
    AuctionOffer(
        offerId = offerId,
        car = car,
        feedTime = feedTime.orEmpty(),
        distance = distance.orEmpty(),
        price = price.orEmpty(),
        timestamp = timestamp ?: 0L,
        timeReceived = timeReceived ?: 0L,
        waitingConfirm = waitingConfirm ?: false,
    )

fun AuctionOffer.toEntity(): AuctionOfferDto =
    AuctionOfferDto(
        offerId = offerId,
        car = car,
        feedTime = feedTime,
        distance = distance,
        price = price,
        timestamp = timestamp,
        timeReceived = timeReceived,
        waitingConfirm = waitingConfirm,
    )
