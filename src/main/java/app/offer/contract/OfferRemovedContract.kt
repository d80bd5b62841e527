/*
 * Gson-mapped payload with the id of a removed offer, read from the JSON field "OfferId".
 */
package app.offer.contract

import com.google.gson.annotations.SerializedName

data class OfferRemovedContract(
    @SerializedName("OfferId")
    val offerId: String,
)
