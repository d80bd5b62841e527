/*
 * Returns the same Fragment instance passed at construction on every call.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

@Suppress("ClassName")
internal class FragmentGetter2(private val _this: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = _this
}
