/*
 * Holds one auction offer: display fields as strings, plus mutable timing and confirmation state.
 */
package auction2

data class AuctionOffer(
    val offerId: String,   // <- конкретный id оффера
    val car: String,
    val feedTime: String,
    val distance: String,
    val price: String,
    var timestamp: Long,
    var timeReceived: Long,
    var waitingConfirm: Boolean
)
