/*
 * Opens the trip panel with the stored message and no other arguments, but only when the activity
 * lacks an "extra_options" extra.
 */
package com.priravik.priravik.feature.trip

class AddToFavoritesSnackBarCoroutine(private val activity: TripActivity, private val message: String) {

    fun run() {
        if (!activity.hasExtra("extra_options")) {
            activity.openTripPanel(message, null, null, null, null);
        }
    }

}
