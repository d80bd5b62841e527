/*
 * Shows the payment methods panel as a dialog, built by the trip view model with a listener; a
 * selection updates the view model's payment method in a coroutine launched on the activity.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import kotlinx.coroutines.launch
import app.payment.PaymentMethodUI

internal class ShowPaymentMethodsCoroutine(
    private val activity: EditTripActivity,
) {
    suspend fun run() {
        val binding = activity.binding
        // While the payment method button is disabled, nothing opens.
        if (!binding.routeBinding.paymentMethodButton.isEnabled) return;
        val tripViewModel = activity.tripViewModel
        val paymentMethodsPanel =
            tripViewModel.getPaymentMethodsPanel(object : PaymentMethodsPanel.Listener {
                override fun onSelected(option: PaymentMethodUI?) {
                    // A null option is passed to the view model unchanged.
                    activity.launch {
                        activity.tripViewModel.updatePaymentMethod(option)
                    }
                }

                override fun onDismissed() {}
            })
        paymentMethodsPanel.showDialog(
            activity.supportFragmentManager,
            "payment_methods"
        )
    }

}
