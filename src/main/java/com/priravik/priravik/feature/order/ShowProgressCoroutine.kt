/*
 * Coroutine body that turns on automatic calculation in the fragment's view model and then
 * recalculates the order once.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

@Suppress("ClassName")
internal class ShowProgressCoroutine(private val _this: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        _this.fragmentViewModel.setAutoCalculate(true)
        _this.fragmentViewModel.calculateOrder()
    }
}
