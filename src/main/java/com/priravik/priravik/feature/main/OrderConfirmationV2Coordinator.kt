package com.priravik.priravik.feature.main

import com.priravik.priravik.struct.DriverArrivalState

/**
 * Told by the order screen how the driver's arrival after an order stands.
 */
interface OrderConfirmationV2Coordinator {

    fun onStateChanged(state: DriverArrivalState?)
}
