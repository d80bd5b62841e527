/*
 * Logs the chosen route point option to analytics, then stores that option at the given index in
 * the route view model.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.struct.ServiceRoutePoint

suspend fun selectRouteStopCoroutine(fragment : OrderServiceFragment, index : Int, routePoint : ServiceRoutePoint) {
    fragment.getAnalytics().onRoutePointSelected(index, routePoint, "OrderServiceFragment")
    OrderServiceFragment.getRouteViewModel(fragment).setRouteOption(index, routePoint)
}
