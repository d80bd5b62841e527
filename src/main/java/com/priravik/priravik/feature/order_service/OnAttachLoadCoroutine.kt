/*
 * Asks the fragment's view model to update its additional order options.
 */
package com.priravik.priravik.feature.order_service

suspend fun onAttachLoadCoroutine(fragment : OrderServiceFragment) {
    OrderServiceFragment.getViewModel(fragment).updateAdditionalOptions()
}
