/*
 * Handles a tap on the payment method control after first showing the route summary. An authorized
 * user gets a payment methods panel, and the chosen method is stored in the view model. Anyone
 * else gets a snackbar offering a login screen.
 */
package com.priravik.priravik.feature.order_service

import app.payment.PaymentMethodUI
import app.res.StringIds
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import kotlinx.coroutines.launch
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

suspend fun OrderServiceFragment.onPaymentClick() {
    routeScreen.showRouteSummary()
    // The return comes after the route summary is shown, so a disabled control still updates the
    // route screen.
    if (!binding.bottomPanel.paymentMethod.isEnabled) { return }

    // A null authorized value counts as not authorized.
    if (orderViewModel.authorized.value == true) {
        orderViewModel.createPaymentMethodsPanel(
            object : PaymentMethodsPanel.Listener {

                override fun onDismissed() { }

                override fun onSelected(paymentMethod: PaymentMethodUI?) {
                    // onSelected cannot suspend, so launch starts a coroutine for the suspending
                    // setter.
                    launch {
                        orderViewModel.setSelectedPaymentMethod(paymentMethod)
                    }
                }
            }
        ).show(childFragmentManager, "payment_methods")
    } else {
        showSnackbar {
            val messageResult = stringManager.get(StringRequest.ResourceId(StringIds.loginRequired))
            // Remote strings are converted with toString, and any other result leaves the text
            // empty.
            message = when (messageResult) {
                is StringResult.Resource -> messageResult.value
                is StringResult.Remote -> messageResult.value.toString()
                else -> ""
            }
            val buttonResult = stringManager.get(StringRequest.ResourceId(StringIds.loginRequired))
            val buttonText = when (buttonResult) {
                is StringResult.Resource -> buttonResult.value
                is StringResult.Remote -> buttonResult.value.toString()
                else -> ""
            }
            setButton(buttonText) {
                // Nothing happens if the enclosing coroutine scope is no longer active when the
                // button is tapped.
                if (isActive) {
                    routeScreen.showEmptyState()
                    cardLauncher?.launch(LoginActivity.createIntent(requireActivity()))
                }
            }
        }
    }
}
