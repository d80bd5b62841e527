/*
 * Suspend callback that writes the trip's newMessages into the view model's selectedTicketType,
 * using 0 whenever isFeatureTwoActive returns false.
 */
package com.priravik.priravik.feature.trip

import app.trip.HandleTripData

class PaymentStateContinuation(
    private val viewModel: TripViewModel,
) : suspend (HandleTripData) -> Unit {
    override suspend fun invoke(handleTripData: HandleTripData) {
        val count = handleTripData.trip.newMessages.takeIf { handleTripData.trip.isFeatureTwoActive() }
        viewModel.selectedTicketType.value = count ?: 0
    }
}
