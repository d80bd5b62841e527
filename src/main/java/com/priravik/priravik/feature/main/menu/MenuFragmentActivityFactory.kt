/*
 * Supplies the host activity's default view-model factory on demand, for activity-scoped view
 * models.
 */
package com.priravik.priravik.feature.main.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class MenuFragmentActivityFactory(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    /**
     * requireActivity throws IllegalStateException if the fragment is detached when invoked.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
