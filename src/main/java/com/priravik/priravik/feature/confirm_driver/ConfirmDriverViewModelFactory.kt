/*
 * Dagger assisted factory that creates ConfirmDriverViewModel from an order id supplied at
 * runtime, which may be null.
 */
package com.priravik.priravik.feature.confirm_driver

import dagger.assisted.AssistedFactory

@AssistedFactory
interface ConfirmDriverViewModelFactory {
    fun create(orderId: Long?): ConfirmDriverViewModel
}
