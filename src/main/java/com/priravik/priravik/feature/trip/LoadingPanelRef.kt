/*
 * Function object that passes each Boolean to the activity's loadingPanel.
 */
package com.priravik.priravik.feature.trip

internal class LoadingPanelRef(private val receiver: TripActivity) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        receiver.loadingPanel(p1)
    }
}
