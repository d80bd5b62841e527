/*
 * Holds the mutable per-row state that RouteAdapter binds into each route point row.
 */
package route.adapter

import app.route.point.RoutePoint

data class RouteAdapterItem(
    var title: String?,
    var routePoint: RoutePoint,
    var isLoaderActive: Boolean,
    var canDeletePoint: Boolean,
    var isVisible: Boolean,
    var canAddNextPoint: Boolean
)
