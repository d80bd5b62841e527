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
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import android.app.NotificationManager
import com.priravik.feature.webview.ui.WebViewActivity
import org.robolectric.Shadows.shadowOf
import android.widget.Button
import android.widget.TextView
import jobs.mainscr.Drive
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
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
 * A Firebase message that PushService receives is shown on the open screen as its
 * dialog, its delivery and the button pressed go back to the stand-in (SetMessageStatus); an inbox
 * message is kept in the notification inbox that the menu or a push's link opens, and its buttons
 * open their links.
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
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
        // Drawn at a phone's size, a message without buttons shows none.
        StartRunner.drawn(inbox)
        assertEquals(null, find(list, Button::class.java) { it.isShown })
        StartRunner.runUntil { !highlighted() && storedJson(inbox).single { "Fares are lower tonight" in it }.contains("\"isShown\":true") }
    }

    /** The button named [text] in the push dialog that [main] shows. */
    private fun dialogButton(main: FragmentActivity, text: String): View {
        var button: View? = null
        StartRunner.runUntil {
            val dialog = main.supportFragmentManager.findFragmentByTag("PushDialogTag") as DialogFragment?
            button = dialog?.dialog?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, TextView::class.java) { v -> v.text.toString() == text } }
            button != null
        }
        while (!button!!.hasOnClickListeners()) button = button!!.parent as View
        return button!!
    }

    /** A push's button that links to the inbox opens it through the app's link screen, with the inbox message kept. */
    @Test
    fun pushButtonLinkOpensTheInbox() {
        val main = signedInMainScreen() as FragmentActivity
        receive("81", "Your receipt is ready", """{"showtype":2,"inbox":1}""")
        receive("82", "You have news", """{"showtype":0,"btns":[{"k":"open","v":"Open","t":0,"u":"priravik://app?action=notifications","o":1}]}""")
        dialogButton(main, "Open").performClick()
        val link = nextStarted()
        assertEquals("priravik://app?action=notifications", link.dataString)
        StartRunner.open(link)
        val inbox = openNextStarted()
        assertTrue(inbox is NotificationsActivity)
        StartRunner.runUntil { inbox.lists("Your receipt is ready") }
    }

    /** An inbox message's buttons open their links: one inside the app's web screen, one outside it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun inboxMessageButtonsOpenTheirLinks() {
        val main = signedInMainScreen() as MainActivityV2
        val page = "https://news.example/terms"
        receive("83", "New terms of use", """{"showtype":2,"inbox":1,"btns":[{"k":"read","v":"Read","t":0,"u":"$page"},{"k":"out","v":"Browser","t":1,"u":"$page","o":1}]}""")
        main.menuItemClick(ViewIds.menuNotifications)
        val inbox = openNextStarted()
        StartRunner.runUntil { inbox.lists("Read") }
        val list = find(inbox.window.decorView, RecyclerView::class.java)!!
        StartRunner.drawn(inbox)
        fun click(text: String) = Drive.tap(find(list, TextView::class.java) { it.text.toString() == text && it.isShown }!!)
        click("Read")
        val inside = nextStarted()
        assertEquals(WebViewActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(inside, 0)?.activityInfo?.name)
        assertEquals(page, inside.dataString)
        click("Browser")
        val outside = nextStarted()
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals(page, outside.dataString)
        assertEquals(null, outside.`package`)
    }

    /** An inbox message whose first button has no word shows its second one, which opens that button's link. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun inboxButtonAfterAnEmptyOneOpensItsLink() {
        val main = signedInMainScreen() as MainActivityV2
        val page = "https://news.example/fares"
        receive("85", "Fares changed", """{"showtype":2,"inbox":1,"btns":[{"k":"none","v":"","t":0},{"k":"fares","v":"Fares","t":1,"u":"$page"}]}""")
        main.menuItemClick(ViewIds.menuNotifications)
        val inbox = openNextStarted()
        StartRunner.runUntil { inbox.lists("Fares") }
        StartRunner.drawn(inbox)
        Drive.tap(find(find(inbox.window.decorView, RecyclerView::class.java)!!, TextView::class.java) { it.text.toString() == "Fares" && it.isShown }!!)
        assertEquals(page, nextStarted().dataString)
    }

    /** A push shown as a notification has its header as title and its buttons as actions, closes when tapped and shows no progress bar; one run reports its key and leaves the tray. */
    @Test
    fun notificationButtonIsReported() {
        signedInMainScreen()
        receive("84", "Your driver left a thank-you", """{"showtype":3,"header":"Thanks","btns":[{"k":"like","v":"Like","t":0}]}""")
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        StartRunner.runUntil { manager.allNotifications.any { it.actions?.size == 1 } }
        val notification = manager.allNotifications.single { it.actions?.size == 1 }
        assertEquals("Thanks", notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        assertEquals(android.app.Notification.FLAG_AUTO_CANCEL, notification.flags and android.app.Notification.FLAG_AUTO_CANCEL)
        assertFalse(notification.extras.getBoolean(android.app.Notification.EXTRA_PROGRESS_INDETERMINATE))
        val action = notification.actions[0]
        assertEquals("Like", action.title.toString())
        StartRunner.open(shadowOf(action.actionIntent).savedIntent)
        StartRunner.runUntil { "84" to "like" in StartRunner.server.state.messageStatuses && manager.allNotifications.none { it.actions?.size == 1 } }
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

    /** Whether the inbox's list has a row with [text] (a message's pop-up over the screen may show the same text). */
    private fun Activity.lists(text: String) =
        find(window.decorView, RecyclerView::class.java)?.let { list -> find(list, TextView::class.java) { it.text.toString() == text } } != null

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
        // The list reloads after each save: the swipe waits until both rows show as read.
        StartRunner.runUntil { (0 until list.childCount).all { (list.getChildAt(it).background as? ColorDrawable)?.color == Color.TRANSPARENT } }
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { find(it, TextView::class.java) { v -> v.text.toString() == "Your ride had a discount" } != null }
        // A reload that lands during the drag cancels it; then the finger swipes again.
        StartRunner.runUntil(60_000) { list.adapter!!.itemCount == 1 || (row()?.let { swipeAway(list, it) } != null && list.adapter!!.itemCount == 1) }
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
