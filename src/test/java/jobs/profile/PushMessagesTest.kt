package jobs.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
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
    fun inboxPushIsListedAndReadInTheInbox() {
        val main = signedInMainScreen() as MainActivityV2
        receive("78", "Fares are lower tonight", """{"showtype":2,"inbox":1}""")
        main.menuItemClick(ViewIds.menuNotifications)
        val inbox = openNextStarted()
        assertTrue(inbox is NotificationsActivity)
        StartRunner.runUntil { inbox.lists("Fares are lower tonight") }
        // Shown unread at first; two seconds on screen mark it read, and so it is kept.
        val list = find(inbox.window.decorView, RecyclerView::class.java)!!
        val highlighted = { (list.getChildAt(0).background as? ColorDrawable)?.color != Color.TRANSPARENT }
        assertTrue(highlighted())
        StartRunner.runUntil { !highlighted() && storedJson(inbox).single { "Fares are lower tonight" in it }.contains("\"isShown\":true") }
    }

    /** Drags [row] from its right edge to its left one, as a finger swipes it away. */
    private fun swipeAway(list: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, step: Int) =
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20L, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, row.width * 0.95f, 0)
        for (step in 1..10) {
            touch(MotionEvent.ACTION_MOVE, row.width * (0.95f - step * 0.095f), step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        touch(MotionEvent.ACTION_UP, 0f, 11)
    }

    /** A column of the notifications that the app's database keeps. */
    private fun stored(context: Context, column: String): List<String?> =
        SQLiteDatabase.openDatabase(context.getDatabasePath(context.packageName + "-db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT $column FROM notifications", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        }

    private fun storedMessageIds(context: Context) = stored(context, "message_id")

    private fun storedJson(context: Context) = stored(context, "push_message_json").map { it.orEmpty() }

    private fun Activity.lists(text: String) = find(window.decorView, TextView::class.java) { it.text.toString() == text } != null

    @Test
    fun inboxMessageSwipedAwayIsDeleted() {
        val main = signedInMainScreen() as MainActivityV2
        receive("79", "Your ride had a discount", """{"showtype":2,"inbox":1}""")
        receive("80", "Rate your last ride", """{"showtype":2,"inbox":1}""")
        main.menuItemClick(ViewIds.menuNotifications)
        val inbox = openNextStarted()
        StartRunner.runUntil { inbox.lists("Your ride had a discount") && inbox.lists("Rate your last ride") }
        // Both are marked read two seconds after they show; the swipe waits for that save to land.
        StartRunner.runUntil { storedJson(inbox).count { "\"isShown\":true" in it } == 2 }
        val list = find(inbox.window.decorView, RecyclerView::class.java)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { find(it, TextView::class.java) { v -> v.text.toString() == "Your ride had a discount" } != null }
        swipeAway(list, row)
        StartRunner.runUntil { list.adapter!!.itemCount == 1 }
        // The removal can be undone for five seconds; then the message leaves the app's database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        StartRunner.runUntil { "79" !in storedMessageIds(inbox) }
        assertTrue("80" in storedMessageIds(inbox))
        inbox.finish()
        val again = StartRunner.open(Intent(main, NotificationsActivity::class.java))
        StartRunner.runUntil { again.lists("Rate your last ride") }
        assertFalse(again.lists("Your ride had a discount"))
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
