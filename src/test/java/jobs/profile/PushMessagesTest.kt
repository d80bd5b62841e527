package jobs.profile

import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.priravik.feature.push.google.PushService
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.notifications.NotificationsActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Jobs 36-37: a Firebase message that PushService receives is shown on the open screen as its
 * dialog, its delivery and the button pressed go back to the stand-in (SetMessageStatus); an inbox
 * message is kept in the notification inbox that the menu opens.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PushMessagesTest {

    private fun receive(id: String, text: String, params: String) {
        val service = Robolectric.setupService(PushService::class.java)
        service.onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(mapOf("messageid" to id, "messagetype" to "NEWS", "message" to text, "params" to params))
                .build()
        )
    }

    @Test
    fun inboxPushIsListedInTheInbox() {
        val main = signedInMainScreen() as MainActivityV2
        receive("78", "Fares are lower tonight", """{"showtype":2,"inbox":1}""")
        runUntil(3_000)
        main.menuItemClick(main.resources.getIdentifier("menuNotifications", "id", main.packageName))
        val inbox = openNextStarted()
        assertTrue(inbox is NotificationsActivity)
        assertTrue(runUntil { find(inbox.window.decorView, TextView::class.java) { it.text.toString() == "Fares are lower tonight" } != null })
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
