/*
 * Resets the route to its first point: the callbacks select and focus index 0 before the presenter
 * clears that point's name and saves the route details with true and two nulls.
 */
package com.priravik.priravik.feature.route

import kotlinx.coroutines.CoroutineScope

internal class RoutePointsStateUpdater(
    listener: RoutePointsHelper.RoutePointListener?,
    viewModel: RoutePresenter
) : suspend (CoroutineScope) -> Unit {
    private val callbacks = listener
    private val presenter = viewModel

    override suspend fun invoke(p1: CoroutineScope) = update()

    suspend fun update() {
        callbacks?.onPointSelected(0)
        callbacks?.onPointFocused(0)
        presenter.renameRoutePoint(0, null)
        presenter.saveRouteDetails(true, null, null)
    }
}
