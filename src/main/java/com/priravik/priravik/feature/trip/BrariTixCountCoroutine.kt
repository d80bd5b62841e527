/*
 * Clears the activity's snackbar for any count other than 4.
 */
package com.priravik.priravik.feature.trip

class BrariTixCountCoroutine(val activity: TripActivity) {

    operator fun invoke(count: Int) {
        if (count != 4) {
            activity.setSnackbar(null);
        }
    }
}
