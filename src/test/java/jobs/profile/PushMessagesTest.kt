package jobs.profile

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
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
import res.ViewIds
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
    fun dialogPushIsShownAndItsButtonReported() {
        val main = signedInMainScreen() as FragmentActivity
        receive("77", "Your driver is a hero", """{"showtype":0,"dr":1,"btns":[{"k":"thanks","v":"Thanks","t":0}]}""")
        var dialog: DialogFragment? = null
        StartRunner.runUntil {
            dialog = main.supportFragmentManager.findFragmentByTag("PushDialogTag") as DialogFragment?
            dialog?.dialog?.isShowing == true
        }
        val root = dialog!!.dialog!!.window!!.decorView
        assertTrue(find(root, TextView::class.java) { it.text.toString() == "Your driver is a hero" } != null)
        StartRunner.runUntil { "77" to "Delivered" in StartRunner.server.state.messageStatuses }

        var button: View = find(root, TextView::class.java) { it.text.toString() == "Thanks" }!!
        while (!button.hasOnClickListeners()) button = button.parent as View
        button.performClick()
        StartRunner.runUntil { "77" to "thanks" in StartRunner.server.state.messageStatuses }
    }

    @Test
    fun inboxPushIsListedInTheInbox() {
        val main = signedInMainScreen() as MainActivityV2
        receive("78", "Fares are lower tonight", """{"showtype":2,"inbox":1}""")
        main.menuItemClick(ViewIds.menuNotifications)
        val inbox = openNextStarted()
        assertTrue(inbox is NotificationsActivity)
        StartRunner.runUntil { find(inbox.window.decorView, TextView::class.java) { it.text.toString() == "Fares are lower tonight" } != null }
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
