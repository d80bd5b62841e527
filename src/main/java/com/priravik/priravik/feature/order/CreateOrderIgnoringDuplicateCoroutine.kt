package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class CreateOrderIgnoringDuplicateCoroutine(private val f: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Passes ignoreDuplicate true and checkLogin false, unlike the default-argument call in
        // OrderButtonClickCoroutine.
        f.viewModel.createOrder(
            ignoreDuplicate = true,
            checkLogin = false
        )
    }
}
