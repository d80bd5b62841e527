package com.priravik.priravik.feature.trip

import app.notification.Notification2

class TripListContinuation(
    private val viewModel: TripViewModel,
) : suspend (List<Notification2>) -> Unit {
    /**
     * Passes every notification batch to processTripNotifications, empty lists included.
     */
    override suspend fun invoke(items: List<Notification2>) {
        viewModel.processTripNotifications(items)
    }
}
