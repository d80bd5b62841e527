/*
 * Launches the additional-options intent through the activity's payment launcher, but only while
 * the route container layout is enabled.
 */
package com.priravik.priravik.feature.edittrip

import kotlinx.coroutines.CoroutineScope

internal class ButtonEnabledCoroutine(private val activity: EditTripActivity) {

    suspend operator fun invoke(scope: CoroutineScope) {
        if (activity.binding.routeBinding.containerLayout.isEnabled) {
            // Nothing is launched when paymentLauncher is null.
            activity.paymentLauncher?.launch(activity.tripViewModel.getAdditionalOptionsIntent(activity))
        }
    }
}
