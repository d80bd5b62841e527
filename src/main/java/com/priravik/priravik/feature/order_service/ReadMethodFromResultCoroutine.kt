package com.priravik.priravik.feature.order_service

import activityresult.a_2
import app.payment.PaymentMethodUI

suspend fun readMethodFromResultCoroutine(fragment : OrderServiceFragment, result : a_2?) {
    // A null result or a missing extra passes null as the method.
    val method = result?.a()?.getParcelableExtra<PaymentMethodUI>("method")
    OrderServiceFragment.getViewModel(fragment).setSelectedPaymentMethod(method)
}
