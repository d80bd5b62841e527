/*
 * Coroutine body that waits on the view model for the previous order with the given id, then
 * recalculates the order.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

@Suppress("ClassName")
internal class OnSaveCoroutine(
    private val _this: OrderPanelFragment,
    private val id: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        _this.fragmentViewModel.awaitPreviousOrder(this.id)
        _this.fragmentViewModel.calculateOrder()
    }
}
