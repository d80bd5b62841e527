/*
 * Reads a ride id from an Intent, from its data URI when there is one, otherwise from an extra.
 */
package app.trip

import android.content.Intent

class RideIntentParser {

    companion object {

        /**
         * Returns -1 for a null intent, a missing or non-numeric id parameter (id=abc), or no
         * ride_id extra.
         */
        fun getRideId(intent: Intent?): Long {
            return if (intent?.data != null) {
                val data = intent.data ?: return -1L
                data.getQueryParameter("id")?.toLongOrNull() ?: -1L
            } else {
                intent?.getLongExtra("ride_id", -1L) ?: -1L
            }
        }

    }

}
