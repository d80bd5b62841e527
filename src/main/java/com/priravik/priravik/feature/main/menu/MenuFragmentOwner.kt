/*
 * Always returns the fragment it was constructed with, acting as a fixed owner supplier.
 */
package com.priravik.priravik.feature.main.menu

import androidx.fragment.app.Fragment

private class MenuFragmentOwner(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
