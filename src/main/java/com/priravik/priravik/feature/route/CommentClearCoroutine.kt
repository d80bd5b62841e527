/*
 * Clears the comment of the point at index in both listener and presenter, then saves route
 * details.
 */
package com.priravik.priravik.feature.route

internal suspend fun commentClear(listener: RoutePointsHelper.RoutePointListener?, index: Int, presenter: RoutePresenter) {
    listener?.changePointComment(index)
    presenter.renameRoutePoint(index, null)
    presenter.saveRouteDetails(index == 0, null, null)
}
