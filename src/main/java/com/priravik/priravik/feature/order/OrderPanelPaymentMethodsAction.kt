/*
 * Handles the order panel's payment-methods action. It logs the event, then stops if the second
 * action button is disabled. If payment methods are not available, it shows a snackbar whose
 * button opens the payment combination flow. Otherwise it opens the payment-methods bottom sheet
 * and saves the chosen method through the view model.
 */
package com.priravik.priravik.feature.order

import app.payment.PaymentMethodUI
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.launch
import app.res.StringIds

internal class OrderPanelPaymentMethodsAction(private val fragment: OrderPanelFragment) {
    suspend fun run() {
        fragment.analytics.showRouteSummary()
        val binding = fragment.binding
        if (!binding.secondActionButton.isEnabled) return
        // Only an explicit true passes, so a null value counts as unavailable.
        if (fragment.fragmentViewModel.paymentMethodsAvailable().value != true) {
            fragment.showSnackbar {
                // Resource results are used as they are and remote ones through toString; any
                // other result leaves the text empty.
                val message = fragment.stringManager.resolve(StringRequest.ResourceId(StringIds.paymentSnackbarMessage))
                setMessage(
                    when (message) {
                        is StringResult.Resource -> message.value
                        is StringResult.Remote -> message.value.toString()
                        else -> ""
                    }
                )
                val action = fragment.stringManager.resolve(StringRequest.ResourceId(StringIds.paymentSnackbarAction))
                setButton(
                    when (action) {
                        is StringResult.Resource -> action.value
                        is StringResult.Remote -> action.value.toString()
                        else -> ""
                    }
                ) {
                    fragment.analytics.snackbarActionClicked()
                    fragment.paymentCombinationFromMethodPanel()
                }
            }
            // Returning here keeps the panel from opening while no methods are available.
            return
        }

        val panel: BaseBottomSheetDialogFragment = fragment.fragmentViewModel.createPaymentMethodsPanel(object : PaymentMethodsPanel.Listener {
            override fun onSelected(method: PaymentMethodUI?) {
                // The selection may be null and is passed on unchanged; it runs in a coroutine
                // because setPaymentMethod suspends.
                fragment.launch {
                    fragment.fragmentViewModel.setPaymentMethod(method)
                }
            }

            override fun onDismissed() {
            }
        })
        panel.showDialog(fragment.childFragmentManager, "payment_methods")
    }

}
