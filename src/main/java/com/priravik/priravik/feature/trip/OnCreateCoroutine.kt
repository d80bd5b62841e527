/*
 * Applies a trip status to the activity, and the status must be non-null.
 */
package com.priravik.priravik.feature.trip

import app.dto6.OrderStatus

internal fun onCreateCoroutine(activity: TripActivity, status: OrderStatus?) {
    activity.applyTripStatus(status!!)
}
