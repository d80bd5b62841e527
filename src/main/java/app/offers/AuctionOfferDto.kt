package app.offers

import T4.c_2

/**
 * Only timeReceived and waitingConfirm lack a c_2 name, and only they are mutable.
 */
data class AuctionOfferDto(
    @c_2("OfferId")
    val offerId: String,
    @c_2("Car")
    val car: String,
    @c_2("FeedTime")
    val feedTime: String?,
    @c_2("Distance")
    val distance: String?,
    @c_2("Price")
    val price: String?,
    @c_2("ExpirationTimestamp")
    val timestamp: Long?,
    var timeReceived: Long?,
    var waitingConfirm: Boolean?
)
