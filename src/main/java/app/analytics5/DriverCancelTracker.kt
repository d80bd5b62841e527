package app.analytics5

/**
 * Cancel events from driver screens. orderId may be null.
 */
interface DriverCancelTracker {

    fun onCancelButtonClicked(buttonName: String, orderId: Long?)

    fun onCancelScreenShown(screenName: String, orderId: Long?)
}
