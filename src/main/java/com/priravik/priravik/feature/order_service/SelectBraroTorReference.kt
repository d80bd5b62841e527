package com.priravik.priravik.feature.order_service

import app.address.model.RouteAddress
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference of arity 2 to selectBraroTor. Invoke passes both arguments unchanged to the
 * receiver fragment.
 */
class SelectBraroTorReference(private val receiver: OrderServiceFragment) : FunctionReferenceImpl(2, receiver, OrderServiceFragment::class.java, "selectBraroTor", "selectBraroTor(ILcom/priravik/domain/model/route/RouteAddress;)V", 0), Function2<Int, RouteAddress, Any?> {
    fun selectAddress(i: Int, p1: RouteAddress) {
        receiver.selectBraroTor(i, p1)
    }

    override operator fun invoke(p1: Int, p2: RouteAddress) {
        selectAddress(p1, p2)
    }
}
