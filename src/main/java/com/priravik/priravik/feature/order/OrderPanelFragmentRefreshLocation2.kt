package com.priravik.priravik.feature.order

/**
 * Updates location tracking through the view model, using a context that requireContext throws for
 * when detached.
 */
internal suspend fun orderPanelFragmentRefreshLocation2(fragment: OrderPanelFragment) {
    fragment.orderFragmentViewModel.updateLocationTracking(fragment.requireContext())
}
