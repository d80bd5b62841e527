/*
 * Loads the trip, sets map zoom from its driver bearing, then returns the cached or fetched order
 * status.
 */
package com.priravik.priravik.feature.trip

import app.dto6.OrderStatus

class LoadTripContinuation(
    private val viewModel: TripViewModel,
) {
    suspend operator fun invoke(): OrderStatus? {
        val trip = viewModel.settingsInteractor.loadTrip(viewModel.lastUpdateTime)
        viewModel.setMapZoom(trip?.getDriverBearing())
        // getTrip runs only if the cache holds no OrderStatus; any result that is not an
        // OrderStatus becomes null.
        return (
            when (val cachedTrip = viewModel.settingsInteractor.getCachedTrip(viewModel.lastUpdateTime)) {
                is OrderStatus -> cachedTrip
                else -> viewModel.settingsInteractor.getTrip(viewModel.lastUpdateTime, true)
            }
        ) as? OrderStatus
    }
}
