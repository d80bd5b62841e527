/*
 * Returns the Fragment given at construction each time it is invoked.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

@Suppress("ClassName")
internal class ThisFragmentGetter(private val _this: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = _this
}
