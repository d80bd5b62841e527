/*
 * Copies the dialog's chosen options into the order view model, dismisses the dialog, then
 * refreshes the order.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

internal class ConfirmServiceCoroutine(private val fragment: OrderServiceFragment, private val dialog: ServicesDialogFragment) {
    suspend fun run() {
        fragment.orderViewModel.setOptions(dialog.options)
        dialog.dismiss()
        fragment.orderViewModel.refreshOrder()
    }
}
