/*
 * Hands the payment method from an activity result to the view model.
 */
package com.priravik.priravik.feature.order_service

import androidx.activity.result.ActivityResult
import app.payment.PaymentMethodUI

suspend fun readMethodFromResultCoroutine(fragment : OrderServiceFragment, result : ActivityResult?) {
    // A missing result, intent or extra yields null, and that null is still passed on as the
    // selection.
    val method = result?.data?.getParcelableExtra<PaymentMethodUI>("method")
    OrderServiceFragment.getViewModel(fragment).setSelectedPaymentMethod(method)
}
