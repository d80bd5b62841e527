/*
 * For each list, records whether any payment methods exist, then selects the current order's
 * payment as a model, or null when it has none.
 */
package com.priravik.priravik.feature.order

import android.os.Looper
import mapping.toModel
import app.payment2.PaymentMethod

internal class PaymentMethodsCollector(private val vm: OrderPanelViewModel) : suspend (List<PaymentMethod>) -> Unit {
    override suspend operator fun invoke(paymentMethods: List<PaymentMethod>) {
        vm.methodsAvailable.postValue(paymentMethods.isNotEmpty())
        val selectedMethod = vm.selectedPaymentMethod
        val method = vm.orderInteractor.orderFlow.value.payment?.toModel()

        // LiveData setValue works only on the main thread, and postValue applies the value later
        // from other threads.
        if (Looper.getMainLooper().isCurrentThread) {
            selectedMethod.setValue(method)
        } else {
            selectedMethod.postValue(method)
        }
    }
}
