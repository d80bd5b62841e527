package com.priravik.priravik.feature.order

/**
 * Asks the order view model to update location tracking; requireContext throws if the fragment is
 * detached.
 */
internal suspend fun orderPanelFragmentRefreshLocation(fragment: OrderPanelFragment) {
    fragment.orderFragmentViewModel.updateLocationTracking(fragment.requireContext())
}
