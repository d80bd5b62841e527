/*
 * Returns the host activity's view-model store, so view models created through it are shared with
 * the activity rather than the fragment.
 */
package com.priravik.priravik.feature.main.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class MenuFragmentActivityStore(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
