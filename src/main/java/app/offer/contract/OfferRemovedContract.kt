package app.offer.contract

import T4.c_2

/**
 * Carries a removed offer's id, keyed "OfferId" through the annotation.
 */
data class OfferRemovedContract(
    @c_2("OfferId")
    val offerId: String,
)
