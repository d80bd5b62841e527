/*
 * Coroutine body for the services dialog's negative action: dismisses the dialog without applying
 * its options, then recalculates the order.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import kotlinx.coroutines.CoroutineScope

@Suppress("ClassName")
internal class OnNegativeCoroutine(
    private val dialog: ServicesDialogFragment,
    private val _this: OrderPanelFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        this.dialog.dismiss()
        _this.fragmentViewModel.calculateOrder()
    }
}
