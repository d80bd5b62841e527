package com.priravik.priravik.feature.confirm_driver

/**
 * A null id makes the view model report orderFailed straight away.
 */
interface ConfirmDriverViewModelFactory {
    fun create(orderId: Long?): ConfirmDriverViewModel
}
