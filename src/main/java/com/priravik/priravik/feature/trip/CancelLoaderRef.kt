/*
 * Function object that passes each Boolean to the activity's toggleCancelLoader.
 */
package com.priravik.priravik.feature.trip

internal class CancelLoaderRef(private val receiver: TripActivity) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        receiver.toggleCancelLoader(p1)
    }
}
