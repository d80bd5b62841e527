package com.priravik.priravik.feature.order

import activityresult.a_2
import kotlinx.coroutines.CoroutineScope
import app.payment.PaymentMethodUI

/**
 * A null result or a missing "method" extra passes null to setPaymentMethod.
 */
internal class OrderPanelFragmentW(private val f: OrderPanelFragment, private val result: a_2?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        f.viewModel.setPaymentMethod(
            result?.a()?.getParcelableExtra<PaymentMethodUI>("method")
        )
    }
}
