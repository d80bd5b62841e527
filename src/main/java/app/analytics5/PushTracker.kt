/*
 * Callback for a push notification being opened, given its possibly null Intent.
 */
package app.analytics5

import android.content.Intent

interface PushTracker {

    fun onPushOpened(intent: Intent?)
}
