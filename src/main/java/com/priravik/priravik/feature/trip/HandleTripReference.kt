/*
 * Turns a TripActivity receiver into a Function1 that hands each HandleTripData it receives to
 * handleTrip.
 */
package com.priravik.priravik.feature.trip

import app.trip.HandleTripData
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandleTripReference(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        TripActivity::class.java,
        "handleTrip",
        "handleTrip(Lcom/priravik/priravik/feature/trip/other/HandleTripData;)V",
        0
    ), Function1<HandleTripData, Any?> {
    override fun invoke(p1: HandleTripData): Unit {
        // This cast throws ClassCastException if the receiver is not a TripActivity.
        val activity: TripActivity = this.receiver as TripActivity
        activity.handleTrip(p1)
    }
}
