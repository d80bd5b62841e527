/*
 * Starts a new order, loading the saved order fields and asking for a preload.
 */
package com.priravik.priravik.feature.order

internal class OnAttachCoroutine(
    private val fragment: OrderPanelFragment,
) {

    suspend fun execute() {
        val viewModel = fragment.fragmentViewModel
        viewModel.createOrder(loadSavedOrderFields = true, preload = true)
    }
}
