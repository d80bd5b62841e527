/*
 * Turns the screen-off and user-present system broadcasts into named NavigationRoute events for
 * the injected listener. Nothing is reported until register is called with a Context, and each
 * call to register adds the same receiver instance again.
 */
package session

import android.content.BroadcastReceiver
import javax.inject.Inject
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.events2.NavigationListener
import app.events2.NavigationRoute

class ScreenSessionTracker @Inject constructor(private val analytics: NavigationListener) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // runCatching swallows any exception thrown by onEvent, so it never escapes the
            // broadcast callback; other actions fall through the when and are ignored.
            runCatching {
                when (intent?.action) {
                    Intent.ACTION_SCREEN_OFF -> analytics.onEvent(NavigationRoute("session_turned_off_screen"))
                    Intent.ACTION_USER_PRESENT -> analytics.onEvent(NavigationRoute("session_turned_on_screen"))
                }
            }
        }
    }

    fun register(context: Context) {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        }
        context.registerReceiver(receiver, intentFilter)
    }
}
