/*
 * Wraps one fragment as a function that returns it on every call.
 */
package com.priravik.priravik.feature.order_service

import androidx.fragment.app.Fragment

class ActiveFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
