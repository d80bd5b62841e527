/*
 * Sends an address edit to the start or the end field of the route, depending on its position.
 */
package com.priravik.priravik.feature.order

internal class EditAddressCoroutine(
    private val position: Int,
    private val fragment: OrderPanelFragment,
    private val text: String,
) {

    suspend fun execute() {
        // Only 0 counts as the start; negative and larger positions all go to the end field.
        if (position == 0) {
            fragment.analytics.onEditStartAddress()
            fragment.binding.routeStart.performPointClick(text)
        } else {
            fragment.binding.routeEnd.setComment()
        }
    }
}
