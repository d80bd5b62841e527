/*
 * Declares the callbacks a joint-trip screen offers: starting an intent, updating route points and
 * date, and showing trip info.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Intent
import app.route.point.RoutePoint
import com.priravik.priravik.struct.JointTripInfo
import java.util.Date

interface JointTripNavigator {
    fun startIntent(intent: Intent?)
    fun updatePointsAndDate(list: List<RoutePoint>?, date: Date?)
    fun showTripInfo(tripInfo: JointTripInfo)
}
