/*
 * Loads the order for the fragment's context, then calculates only for an authorized user.
 */
package com.priravik.priravik.feature.order_service

suspend fun onAttachRefreshCoroutine(fragment : OrderServiceFragment) {
    OrderServiceFragment.getViewModel(fragment).loadOrderForContext(fragment.requireContext())
    val authorized = OrderServiceFragment.getViewModel(fragment).authorized.getValue()
    // A null authorized value is treated as false, so calculate is skipped.
    if(authorized ?: false) {
        OrderServiceFragment.getViewModel(fragment).calculate()
    }
}
