/*
 * Suspending helper that asks the trip controller to show the cancel reasons.
 */
package com.priravik.priravik.feature.trip

/**
 * Coroutine helper for TripActivity.arlCancelTripPenalty.
 */
internal suspend fun cancelTripPenaltyCoroutine(activity: TripActivity) {
    activity.getTripController().showCancelReasons(true, false)
}
