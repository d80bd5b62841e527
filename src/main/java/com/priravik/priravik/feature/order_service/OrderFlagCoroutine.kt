/*
 * Calls setSomeFlag(true) on the order view model, then refreshes the order.
 */
package com.priravik.priravik.feature.order_service

internal class OrderFlagCoroutine(private val fragment: OrderServiceFragment) {
    suspend fun run() {
        fragment.orderViewModel.setSomeFlag(true)
        fragment.orderViewModel.refreshOrder()
    }
}
