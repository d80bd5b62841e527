/*
 * Wraps a TripActivity receiver as a one-argument function that passes each TripMapData to
 * handleMapData, so the activity method can be used where a Function1 is expected.
 */
package com.priravik.priravik.feature.trip

import app.trip.TripMapData
import kotlin.jvm.internal.AdaptedFunctionReference

internal class HandleMapDataReference(receiver: Any?) :
    AdaptedFunctionReference(
        1,
        receiver,
        TripActivity::class.java,
        "handleMapData",
        "handleMapData(Lcom/priravik/priravik/feature/trip/other/TripMapData;)Lkotlinx/coroutines/Job;",
        8
    ), Function1<TripMapData, Any?> {
    override fun invoke(p1: TripMapData): Unit {
        // The receiver must be a TripActivity, or this cast throws ClassCastException.
        val activity: TripActivity = this.receiver as TripActivity
        activity.handleMapData(p1)
    }
}
