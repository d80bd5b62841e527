/*
 * Sets two analytics flags, then asks the order view model to try replacing the first address from
 * the user's location.
 */
package com.priravik.priravik.feature.order

internal suspend fun orderPanelFragmentInitJob(fragment: OrderPanelFragment) {
    val analytics = fragment.analytics
    analytics.setFlags(true, false)

    val viewModel = fragment.orderFragmentViewModel
    viewModel.tryToChangeFirstAddressViaUserLocation()
}
