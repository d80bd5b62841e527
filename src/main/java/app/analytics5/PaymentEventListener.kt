/*
 * Callbacks for payment count changes, action clicks and type selection.
 */
package app.analytics5

interface PaymentEventListener {
    fun onCountChanged(action: String, value: Int)
    fun onActionClick(action: String)
    fun onTypeSelected(type: String)
}
