package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class OrderButtonClickCoroutine(private val f: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        f.viewModel.loadCurrentOrder(f.requireContext())

        // createOrder runs only if authorized is still true afterwards; null counts as false.
        if (f.viewModel.authorized.value == true) {
            f.viewModel.createOrder()
        }
    }
}
