package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel

class PriceDetailsListener(private val activity: EditTripActivity) :
    PriceDetailsPanel.Callbacks {
    /**
     * Confirming needs no action here.
     */
    override fun onConfirm() {}

    /**
     * Cancelling the price details switches the price button back to page 1.
     */
    override fun onCancel() {
        activity.binding.detailsBinding
            .priceButton.showPage(1)
    }
}
