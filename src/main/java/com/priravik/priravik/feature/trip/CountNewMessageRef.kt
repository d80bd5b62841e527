/*
 * Function object that passes each new-message count to the activity's showCountNewMessage.
 */
package com.priravik.priravik.feature.trip

internal class CountNewMessageRef(private val receiver: TripActivity) : Function1<Int, Unit> {

    override fun invoke(p1: Int) {
        receiver.showCountNewMessage(p1)
    }
}
