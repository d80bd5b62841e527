/*
 * Returns new default objects: a ParamSanitizer built with no arguments and an
 * ExcludeParamsHandler given an empty list.
 */
package app.route.defaults

import app.analytics.ExcludeParamsHandler
import app.analytics.ParamSanitizer

object RouteDefaults {
    fun createDefaultRouteInfo(): ParamSanitizer = ParamSanitizer()

    fun createDefaultRouteList(): ExcludeParamsHandler = ExcludeParamsHandler(emptyList())
}
