package com.priravik.priravik.feature.order

import app.address.model.RouteAddress

/**
 * Function-object form of selectBraroTor, usable wherever an (Int, RouteAddress) -> Unit is
 * expected.
 */
internal class SelectBraroTorReference(
    private val receiver: OrderPanelFragment,
) : Function2<Int, RouteAddress, Unit> {

    override fun invoke(index: Int, address: RouteAddress) {
        receiver.selectBraroTor(index, address)
    }
}
