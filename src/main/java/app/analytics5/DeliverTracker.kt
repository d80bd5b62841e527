package app.analytics5

/**
 * Delivery comment dialog events.
 */
interface DeliverTracker {
    fun onTextChanged(text: String)
    fun onDeliverClosed()
    fun onDeliverOkClicked(hasText: Boolean)
    fun onDeliverShown()
}
