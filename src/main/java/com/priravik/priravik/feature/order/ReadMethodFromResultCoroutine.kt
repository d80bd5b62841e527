/*
 * Passes the payment method parcelled under the "method" extra of an activity result to the view
 * model, and a missing result, intent or extra passes null.
 */
package com.priravik.priravik.feature.order

import androidx.activity.result.ActivityResult
import kotlinx.coroutines.CoroutineScope
import app.payment.PaymentMethodUI

internal class ReadMethodFromResultCoroutine(private val f: OrderPanelFragment, private val result: ActivityResult?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        f.viewModel.setPaymentMethod(
            result?.data?.getParcelableExtra<PaymentMethodUI>("method")
        )
    }
}
