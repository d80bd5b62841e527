/*
 * Callback that receives an updated list of route points and an optional date.
 */
package com.priravik.priravik.feature.joint_trip

import app.route.point.RoutePoint
import java.util.Date

interface PointsDateCallback {
    fun onPointsDateChanged(points: List<RoutePoint>, date: Date?)
}
