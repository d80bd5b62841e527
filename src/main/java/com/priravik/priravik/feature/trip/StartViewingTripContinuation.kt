/*
 * Suspend callback that hands each received list of auction offers to the view model's
 * updateOffers, unchanged.
 */
package com.priravik.priravik.feature.trip

import auction2.AuctionOffer

class StartViewingTripContinuation(
    private val viewModel: TripViewModel,
) : suspend (List<AuctionOffer>) -> Unit {
    override suspend fun invoke(items: List<AuctionOffer>) {
        viewModel.updateOffers(items)
    }
}
