/*
 * Coroutine body that tells the fragment's view model to update its additional options when
 * invoked.
 */
package com.priravik.priravik.feature.order

import kotlinx.coroutines.CoroutineScope

internal class UpdateAdditionalOptionsCoroutine(private val f: OrderPanelFragment) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        f.viewModel.updateAdditionalOptions()
    }
}
