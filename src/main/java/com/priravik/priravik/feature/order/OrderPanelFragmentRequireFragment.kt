/*
 * Function object that always returns the fragment it was constructed with, for APIs expecting ()
 * -> Fragment.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentRequireFragment(
    private val receiver: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return receiver
    }
}
