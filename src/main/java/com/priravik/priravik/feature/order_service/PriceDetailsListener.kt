/*
 * Handles price details panel callbacks for the order fragment: confirming does nothing, while
 * cancelling switches the header price button to page 1.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel

class PriceDetailsListener internal constructor(
    private val fragment: OrderServiceFragment,
) : PriceDetailsPanel.Callbacks {
    override fun onConfirm() = Unit

    override fun onCancel() {
        fragment.binding
            .headerBlock
            .priceButton
            .showPage(1)
    }
}
