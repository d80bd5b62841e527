/*
 * Returns the fragment it was built with, as a no-argument function.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
    private val fragment: Fragment,
) : Function0<Fragment> {

    override fun invoke(): Fragment = fragment
}
