/*
 * Clears the listener's state first, then asks the presenter to move the point from oldPosition to
 * newPosition.
 */
package com.priravik.priravik.feature.route

internal class RoutePointsPositionChanger(
    private val callbacks: RoutePointsHelper.RoutePointListener?,
    private val presenter: RoutePresenter,
    private val oldPosition: Int,
    private val newPosition: Int
) {

    suspend fun change() {
        callbacks?.onClearRequested()
        presenter.updateRoutePoint(oldPosition, newPosition)
    }
}
