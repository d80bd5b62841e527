/*
 * Handles price details panel callbacks: cancelling switches the fragment's price button to page
 * 1, while confirming does nothing.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentPriceCallbacks(
    private val receiver: OrderPanelFragment
) : PriceDetailsPanel.Callbacks {

    override fun onCancel() {
        val binding = receiver.binding
        binding.priceButton.showPage(1)
    }

    override fun onConfirm() {
    }
}
