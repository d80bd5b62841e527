package com.priravik.priravik.feature.order

internal class OrderPanelOptionsAction(private val fragment: OrderPanelFragment) {
    /**
     * Does nothing when the first button is disabled or the launcher is null.
     */
    suspend fun run() { if (fragment.binding.firstActionButton.isEnabled) fragment.optionsLauncher?.launch(fragment.fragmentViewModel.optionsLauncherInput(fragment)) }

}
