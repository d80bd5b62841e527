/*
 * Removes the route point at index by delegating to the presenter.
 */
package com.priravik.priravik.feature.route

internal suspend fun removeItem(presenter: RoutePresenter, index: Int) {
    presenter.removeRoutePoint(index)
}
