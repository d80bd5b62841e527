package com.priravik.priravik.feature.order_service

// The answers of the screens and dialogs that the order screen opens, as its result handlers
// hand them on.

/** The required profile screen closed with the profile still incomplete. */
internal class RequiredProfileReceiver(private val fragment: OrderServiceFragment) {
    suspend fun onRequiredProfileNotCompleted() {
        // No order is created: the price is asked for again, so the order button comes back.
        OrderServiceFragment.getViewModel(fragment).refreshOrder()
    }
}

/** The identity screen closed without a message: the panel is refreshed with the order flag set. */
internal class RefreshPanelWithFlagReceiver(private val fragment: OrderServiceFragment) {
    suspend fun onRefreshPanelWithFlag() {
        OrderFlagCoroutine(fragment).run()
    }
}

/** The error dialog's retry button: the order is loaded again. */
internal class ErrorDialogRetryReceiver(private val fragment: OrderServiceFragment) {
    suspend fun onRetry() {
        OrderServiceFragment.getViewModel(fragment).loadOrderForContext(fragment.requireContext())
    }
}

/** The error dialog's other button: the screen is left as it is, its tracker reset. */
internal fun onErrorDialogDeclined(fragment: OrderServiceFragment) {
    fragment.getAnalytics().resetState(false, false)
}
