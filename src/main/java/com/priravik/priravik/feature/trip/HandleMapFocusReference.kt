/*
 * Wraps a TripActivity as a Function1 over the AnimationStep imported as TripMapFocus, and calls
 * handleMapFocus for each value it is given.
 */
package com.priravik.priravik.feature.trip

import app.trip.AnimationStep as TripMapFocus
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandleMapFocusReference(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        TripActivity::class.java,
        "handleMapFocus",
        "handleMapFocus(Lcom/priravik/priravik/feature/trip/other/TripMapFocus;)V",
        0
    ), Function1<TripMapFocus, Any?> {
    override fun invoke(p1: TripMapFocus): Unit {
        // This cast throws ClassCastException unless the receiver is a TripActivity.
        val activity: TripActivity = this.receiver as TripActivity
        activity.handleMapFocus(p1)
    }
}
