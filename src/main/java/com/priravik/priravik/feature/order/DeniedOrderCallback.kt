/*
 * Opens the dialer with the phone number that the denied-order panel passes back through its dial
 * callback.
 */
package com.priravik.priravik.feature.order

import app.platform.DeeplinkLauncher

class DeniedOrderCallback(
    private val fragment: OrderPanelFragment,
) : DeniedCreateOrderPanel.DialCallback {

    override fun onResult(phone: String?) {
        DeeplinkLauncher.dialNumber(fragment.requireContext(), phone)
    }
}
