/*
 * Asks the trip controller for cancel reasons with no progress indicator and no dialog.
 */
package com.priravik.priravik.feature.trip

class ShowButtonsCoroutine(private val activity: TripActivity) {

    suspend fun run() {
        activity.getTripController().showCancelReasons(showProgess = false, showDialog = false);
    }

}
