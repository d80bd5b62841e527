/*
 * Passes each BraroTorState event straight to the fragment's onOrderEvent, with no filtering or
 * change.
 */
package com.priravik.priravik.feature.order

import brarotor.BraroTorState

@Suppress("ktlint:standard:function-naming", "FunctionName")
internal suspend fun orderPanelFragmentBraroTorEvent(
    fragment: OrderPanelFragment,
    event: BraroTorState
) {
    fragment.onOrderEvent(event)
}
