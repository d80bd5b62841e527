/*
 * Function object that passes each Boolean to the activity's toggleFeedbackLoader.
 */
package com.priravik.priravik.feature.trip

internal class FeedbackLoaderRef(private val receiver: TripActivity) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        receiver.toggleFeedbackLoader(p1)
    }
}
