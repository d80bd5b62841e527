/*
 * Suspend callback that forwards each received list of notifications to the view model's
 * processTripNotifications.
 */
package com.priravik.priravik.feature.trip

import app.notification.Notification

class TripListContinuation(
    private val viewModel: TripViewModel,
) : suspend (List<Notification>) -> Unit {
    override suspend fun invoke(items: List<Notification>) {
        viewModel.processTripNotifications(items)
    }
}
