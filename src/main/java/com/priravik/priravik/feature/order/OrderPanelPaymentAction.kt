package com.priravik.priravik.feature.order

internal class OrderPanelPaymentAction(private val fragment: OrderPanelFragment) {
    /**
     * Does nothing when the first button is disabled or the launcher is null.
     */
    suspend fun run() { if (fragment.binding.firstActionButton.isEnabled) fragment.paymentLauncher?.launch(fragment.fragmentViewModel.paymentLauncherInput(fragment)) }

}
