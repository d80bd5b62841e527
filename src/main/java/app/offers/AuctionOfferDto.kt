package app.offers

import com.google.gson.annotations.SerializedName

/**
 * Only timeReceived and waitingConfirm lack a SerializedName, and only they are mutable.
 */
data class AuctionOfferDto(
    @SerializedName("OfferId")
    val offerId: String,
    @SerializedName("Car")
    val car: String,
    @SerializedName("FeedTime")
    val feedTime: String?,
    @SerializedName("Distance")
    val distance: String?,
    @SerializedName("Price")
    val price: String?,
    @SerializedName("ExpirationTimestamp")
    val timestamp: Long?,
    var timeReceived: Long?,
    var waitingConfirm: Boolean?
)
