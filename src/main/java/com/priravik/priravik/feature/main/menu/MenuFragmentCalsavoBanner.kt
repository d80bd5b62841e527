/*
 * Starts wallet setup from the menu. If the view model reports an onboarding for the wallet key,
 * the onboarding screen is launched with that key. Otherwise the wallet-creation screen opens
 * directly.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.struct.OnboardingConfig

internal suspend fun showCalsavoRegistrationBanner(fragment: MenuFragment) {
    val wallet = "WALLET_NEED_CONNECT"
    if (fragment.menuViewModel.hasOnboarding(wallet)) {
        // Both launchers are nullable, so when the chosen one is null the safe call launches
        // nothing.
        fragment.connectLauncher?.launch(
            OnboardingActivity.createIntent(
                fragment.requireContext(),
                wallet,
                OnboardingConfig(true, true)
            )
        )
    } else {
        fragment.createCalsavoLauncher?.launch(
            CreateCalsavoWalletActivity.createIntent(fragment.requireContext())
        )
    }
}
