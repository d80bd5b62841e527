/*
 * Declares the button and screen callbacks that OrderCancelAnalytics turns into events.
 */
package app.analytics5

interface OrderCancelEvents {

    fun cancelOrderButton(buttonName: String, orderId: Long?)

    fun cancelOrderScreen(screenName: String, orderId: Long?)
}
