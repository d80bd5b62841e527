/*
 * Adapts the fragment's updateRentCarAgreement as a (Boolean) -> Unit callback, passing each value
 * through unchanged.
 */
package com.priravik.priravik.feature.order

@Suppress("ktlint:standard:function-naming", "FunctionName")
class OrderPanelFragmentRentCarAgreement(
    private val receiver: OrderPanelFragment
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        receiver.updateRentCarAgreement(value)
    }
}
