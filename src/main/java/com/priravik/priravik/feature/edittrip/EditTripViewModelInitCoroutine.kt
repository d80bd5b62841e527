/*
 * Initialises the edit-trip view model: closes the screen when there is no current trip, otherwise
 * seeds the payment method and refreshes the trip order, then handles every trip the editable
 * repository emits.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.dto6.OrderStatus as Order2

internal suspend fun editTripViewModelInitCoroutine(
    viewModel: EditTripViewModel,
    context: Context,
    action: String
) {
    val basetrip = viewModel.currentTrip
    if (basetrip == null) {
        // With no trip there is nothing to edit, so a close event is posted and no subscription
        // starts.
        viewModel.closeEventLive.postValue(Unit)
        return
    }

    // Only an Order2 trip carries an account and a payment type to seed the selected payment
    // method.
    val currentTripOrder = basetrip as? Order2
    if (currentTripOrder != null) {
        viewModel.setSelectedPaymentMethod(Pair(currentTripOrder.accountOrZero, currentTripOrder.paymentTypeValue))
    }

    val trip = viewModel.currentTrip
    // the flag argument keeps its default value
    viewModel.updateTripOrder(trip)

    // Collection runs in the view model's scope and lasts until that scope is cancelled.
    viewModel.editableTripRepository.get()
        .onEach {
            editTripViewModelStateCoroutine(
                viewModel = viewModel,
                context = context,
                action = action,
                value = it
            )
        }
        .launchIn(viewModel)
}
