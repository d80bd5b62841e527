/*
 * Calls setAnotherFlag(true) on the fragment's order view model, then refreshes the order.
 */
package com.priravik.priravik.feature.order_service

internal class ApplyFlagCoroutine(private val fragment: OrderServiceFragment) {
    suspend fun run() {
        fragment.orderViewModel.setAnotherFlag(true)
        fragment.orderViewModel.refreshOrder()
    }
}
