package com.priravik.priravik.feature.route

internal class RoutePointsStateUpdater(
    private val callbacks: RoutePointsHelper.RoutePointListener?,
    private val presenter: RoutePresenter
) {

    /**
     * Callbacks learn of point 0 before the presenter renames it and refreshes the route.
     */
    suspend fun update() {
        callbacks?.onPointSelected(0)
        callbacks?.onPointFocused(0)
        presenter.renameRoutePoint(0, null)
        presenter.saveRouteDetails(true, null, null)
    }
}
