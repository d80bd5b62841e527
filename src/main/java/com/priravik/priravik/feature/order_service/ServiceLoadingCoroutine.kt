/*
 * Suspending block that sets the fragment's view model to loading, then tries to set the first
 * address from the user's location.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

internal class ServiceLoadingCoroutine(
    private val fragment: OrderServiceFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.setLoading(true, false)
        // requireContext throws IllegalStateException if the fragment is not attached.
        fragment.addressHelper.tryToChangeFirstAddressViaUserLocation(
            fragment.requireContext(),
        )
    }
}
