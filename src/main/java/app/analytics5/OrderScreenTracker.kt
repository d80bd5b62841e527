/*
 * Declares ten screen-level operations, from restoring state out of a Bundle to closing. showRoute
 * receives both an old and a new payment method, while showPoint receives only one.
 */
package app.analytics5

import android.os.Bundle
import app.payment.PaymentMethodUI

interface OrderScreenTracker {

    fun restoreState(arguments: Bundle?)
    fun clearPanel()
    fun showEmpty()
    fun hideKeyboard()
    fun setSearchEnabled(enabled: Boolean)
    fun refresh()
    fun showRoute(oldMethod: PaymentMethodUI?, newMethod: PaymentMethodUI?)
    fun showPoint(paymentMethod: PaymentMethodUI?)
    fun showError()
    fun close()
}
