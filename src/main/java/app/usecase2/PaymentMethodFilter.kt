/*
 * Accepts a payment method only if its id is non-zero, its type is not "Cash", it is inactive, and
 * it is either not owned or owned with a negative balance.
 */
package app.usecase2

import app.payment2.PaymentMethod

internal class PaymentMethodFilter : (PaymentMethod) -> Boolean {
    override fun invoke(paymentMethod: PaymentMethod): Boolean {
        if (paymentMethod.id == 0 || paymentMethod.type == "Cash") {
            return false
        }

        val result = if (paymentMethod.active) {
            false
        } else {
            (paymentMethod.owned && paymentMethod.balance < 0) || !paymentMethod.owned
        }

        return result
    }
}
