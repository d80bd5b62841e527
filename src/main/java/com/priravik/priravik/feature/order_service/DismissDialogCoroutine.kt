/*
 * Dismisses the services dialog without setting its options, then refreshes the fragment's order.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.ui.fragments.ServicesDialogFragment

internal class DismissDialogCoroutine(private val dialog: ServicesDialogFragment, private val fragment: OrderServiceFragment) {
    suspend fun run() {
        dialog.dismiss()
        fragment.orderViewModel.refreshOrder()
    }
}
