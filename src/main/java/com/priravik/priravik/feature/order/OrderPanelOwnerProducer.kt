/*
 * A function object that always returns the fragment it was built with.
 */
package com.priravik.priravik.feature.order

import androidx.fragment.app.Fragment

class OrderPanelOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
