/*
 * Function object that returns the fragment it was constructed with.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

@Suppress("ClassName")
internal class FragmentGetter(private val _this: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = _this
}
