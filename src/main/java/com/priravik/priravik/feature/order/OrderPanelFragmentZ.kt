package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class OrderPanelFragmentZ(private val f: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Passes ignoreDuplicate true and checkLogin false, unlike the default-argument call in
        // OrderPanelFragmentX.
        f.viewModel.createOrder(
            ignoreDuplicate = true,
            checkLogin = false
        )
    }
}
