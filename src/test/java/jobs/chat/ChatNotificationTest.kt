package jobs.chat

import android.app.Notification
import android.app.NotificationManager
import jobs.chat.ChatJobs.idleUntil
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
     * as a notification whose tap opens the order's chat link.
     */
    @Test
    fun driversMessageIsNotifiedAndOpensTheChat() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val order = orderWithDriver(PHONE)
        StartRunner.launch()
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The chat socket connects after hello; until then a message would wait for the next poll.
        idleUntil(3_000) { false }
        StartRunner.server.driverSays(order.id, "I'm at the gate")
        idleUntil { notifications.allNotifications.any { it.channelId == "4" } }
        val notification = notifications.allNotifications.single { it.channelId == "4" }
        assertEquals("I'm at the gate", notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())

        // Its tap opens the chat link of the order (the app's link handling routes it to the chat).
        val link = shadowOf(notification.contentIntent).savedIntent.data
        assertEquals(true to order.id.toString(), link.toString().contains("chat") to link?.getQueryParameter("id"))
    }

    companion object {
        const val PHONE = "9995550163"

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
