/*
 * When the fragment reports itself active, calls showEmptyState on analytics and launches the
 * login screen through routeLauncher.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.login.LoginActivity

@Suppress("ktlint:standard:function-naming", "FunctionName")
internal suspend fun orderPanelFragmentLoginCheck(
    fragment: OrderPanelFragment
) {
    if (fragment.isActive()) {
        fragment.analytics.showEmptyState()
        // If routeLauncher is null, no screen starts, yet showEmptyState has already run;
        // requireActivity throws if the fragment is detached.
        fragment.routeLauncher?.launch(
            LoginActivity.createIntent(
                context = fragment.requireActivity()
            )
        )
    }
}
