package jobs.chat

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.priravik.priravik.feature.chat.ChatActivity
import jobs.chat.ChatJobs.idleUntil
import jobs.chat.ChatJobs.messages
import jobs.chat.ChatJobs.orderWithDriver
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChatNotificationTest {

    /**
     * Away from the chat, the driver's new message (the chat socket's UserHasNewMessage) is shown
     * as a notification whose tap opens the order's chat: the link goes through the splash to the
     * main screen, which hands the chat action back to the app's link handling.
     */
    @Test
    fun driversMessageIsNotifiedAndOpensTheChat() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val order = orderWithDriver(PHONE)
        StartRunner.launch()
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The chat socket connects after hello; until then a message waits for the next poll (30 s).
        idleUntil(3_000) { false }
        StartRunner.server.driverSays(order.id, "I'm at the gate")
        idleUntil(45_000) { notifications.allNotifications.any { it.channelId == "4" } }
        val notification = notifications.allNotifications.single { it.channelId == "4" }
        assertEquals("I'm at the gate", notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())

        // Its tap opens the chat link of the order; each screen on the way starts the next.
        val link = shadowOf(notification.contentIntent).savedIntent
        assertEquals("chat" to order.id.toString(), link.data?.getQueryParameter("action") to link.data?.getQueryParameter("id"))
        var screen = StartRunner.open(link)
        repeat(4) {
            if (screen is ChatActivity) return@repeat
            var next: Intent? = null
            StartRunner.runUntil { shadowOf(app).nextStartedActivity?.takeIf { it.data == link.data }?.also { next = it } != null }
            screen = StartRunner.open(next!!)
        }
        idleUntil { messages(screen).isNotEmpty() }
        assertEquals(listOf(true to "I'm at the gate"), messages(screen))
    }

    companion object {
        const val PHONE = "9995550163"

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
