/*
 * Gives creation extras from a caller-supplied function when one is passed, otherwise the host
 * activity's default extras.
 */
package com.priravik.priravik.feature.main.menu

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class MenuFragmentCreationExtras(
    private val function: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    /**
     * The elvis fallback runs only when no supplier was given, because the supplier's return type
     * is non-null.
     */
    override fun invoke(): CreationExtras = function?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
