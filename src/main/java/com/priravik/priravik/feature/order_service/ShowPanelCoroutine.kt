/*
 * Starts order creation through the view model with flags true and false.
 */
package com.priravik.priravik.feature.order_service

suspend fun showPanelCoroutine(fragment : OrderServiceFragment) {
    OrderServiceFragment.getViewModel(fragment).createOrder(true, false)
}
