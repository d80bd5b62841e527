/*
 * Same as showPanelCoroutine except that the second createOrder flag is true.
 */
package com.priravik.priravik.feature.order_service

suspend fun showPanelWithFlagCoroutine(fragment : OrderServiceFragment) {
    OrderServiceFragment.getViewModel(fragment).createOrder(true, true)
}
