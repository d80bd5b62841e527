/*
 * Coroutine body for accepting the services dialog: the dialog's options go to the view model
 * before dismissal, then the order is recalculated.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import kotlinx.coroutines.CoroutineScope

@Suppress("ClassName")
internal class OnPositiveCoroutine(
    private val _this: OrderPanelFragment,
    private val dialog: ServicesDialogFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        _this.fragmentViewModel.updateOptions(this.dialog.options)
        this.dialog.dismiss()
        _this.fragmentViewModel.calculateOrder()
    }
}
