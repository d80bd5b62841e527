/*
 * Coroutine body that enables bonus use on the fragment's view model, then recalculates the order
 * with that setting.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

@Suppress("ClassName")
internal class EnableLoadingCoroutine(private val _this: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        _this.fragmentViewModel.setUseBonus(true)
        _this.fragmentViewModel.calculateOrder()
    }
}
