package com.priravik.priravik.feature.services.tracking

/**
 * Проверяет поездки на момент запуска
 */
internal suspend fun TrackingService.runAppStartCheck() {
    // Processes the trips the presenter holds at app start, once they are loaded.
    tripsLoading.join()
    val displayedTrips = trackingServicePresenter.trips
    processOrders(displayedTrips)
}
