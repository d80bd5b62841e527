/*
 * Launches the additional-options intent only while its button is enabled and paymentLauncher is
 * non-null.
 */
package com.priravik.priravik.feature.order_service

suspend fun OrderServiceFragment.launchAdditionalOptions() {
    if (binding.bottomPanel.additionalOptions.isEnabled) {
        paymentLauncher?.launch(orderViewModel.buildAdditionalOptionsIntent(this@launchAdditionalOptions))
    }
}
