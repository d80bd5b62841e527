/*
 * Passes the stored mode and value to the trip controller's speed-up search confirmation and
 * suspends until that call returns.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.trip.speedup.SpeedUpMode

class SpeedUpSearchCoroutine(private val activity: TripActivity, private val mode: SpeedUpMode, private val value: Any?) {

    suspend fun invoke() {
        activity.getTripController().speedUpSearchConfirm(mode, value);
    }
}
