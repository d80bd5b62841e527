/*
 * On each payment-method list, pushes the current order's payment to the payment LiveData, mapped
 * to a model, or null when there is no payment.
 */
package com.priravik.priravik.feature.order_service

import android.os.Looper
import app.payment2.PaymentMethod
import mapping.toModel

class PaymentMethodsCollector(private val viewModel: OrderServiceViewModel) {

    suspend fun collect(list: List<PaymentMethod>) {
        val liveData = viewModel.paymentMethodLiveData
        val value = viewModel.orderStore.orderState.value.payment?.run { toModel() }
        // LiveData.value may be set only on the main thread, so other threads must use postValue.
        if (Looper.getMainLooper().isCurrentThread) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }
}
