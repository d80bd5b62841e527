/*
 * Sends one cUniversalPush event per opened notification, with its message id and message type
 * read from the Intent extras.
 */
package app.analytics5

import android.content.Intent
import app.events2.NavigationListener
import app.events2.NavigationRoute

class UniversalPushTracker(private val analytics: NavigationListener) :
    PushTracker {

    private val seenMessageIds = mutableSetOf<String>()

    override fun onPushOpened(intent: Intent?) {
        // A null Intent, a missing id or a blank id such as "  " all give "0". message_type falls
        // back to "".
        val id = intent?.getStringExtra("extraNotificationClickMessageId")
            ?.takeIf { it.isNotBlank() }
            ?: "0"

        val messageType = intent?.getStringExtra("extraNotificationClickMessageType") ?: ""

        analytics.onEvent(NavigationRoute("cUniversalPush", mapOf("id" to id, "message_type" to messageType)))
    }
}
