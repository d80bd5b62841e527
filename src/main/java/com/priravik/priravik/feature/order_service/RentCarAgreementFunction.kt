package com.priravik.priravik.feature.order_service

/**
 * Passes each Boolean it is called with to the fragment's updateRentCarAgreement, through both
 * invoke and a named method.
 */
internal class RentCarAgreementFunction(
    private val receiver: OrderServiceFragment,
) : (Boolean) -> Unit {
    fun onRentCarAgreementUpdate(value: Boolean) {
        receiver.updateRentCarAgreement(value)
    }

    override fun invoke(value: Boolean) {
        onRentCarAgreementUpdate(value)
    }
}
