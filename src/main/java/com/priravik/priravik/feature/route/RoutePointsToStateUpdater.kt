package com.priravik.priravik.feature.route

import kotlinx.coroutines.CoroutineScope

/**
 * The "to" point's icon: the same rename and save as RoutePointsStateUpdater, on point 1.
 */
internal class RoutePointsToStateUpdater(
    private val listener: RoutePointsHelper.RoutePointListener?,
    private val viewModel: RoutePresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) = RoutePointsHelper.applyRoutePointRename(listener, viewModel)
}
