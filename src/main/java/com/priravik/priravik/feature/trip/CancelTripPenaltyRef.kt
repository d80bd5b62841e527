/*
 * Function object that passes each received penalty info value unchanged to the activity's
 * showCancelTripPenalty.
 */
package com.priravik.priravik.feature.trip

import model.PenaltyInfo as CancelTripPenaltyInfoUI

internal class CancelTripPenaltyRef(private val receiver: TripActivity) : Function1<CancelTripPenaltyInfoUI, Unit> {

    override fun invoke(p1: CancelTripPenaltyInfoUI) {
        receiver.showCancelTripPenalty(p1)
    }
}
