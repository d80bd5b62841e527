package jobs.chat

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.chat.ChatActivity
import jobs.chat.ChatJobs.idleUntil
import jobs.chat.ChatJobs.messages
import jobs.chat.ChatJobs.newOrder
import jobs.chat.ChatJobs.orderWithDriver
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChatTest {

    /**
     * The order's chat, opened as ChatActivity.start does: it shows what the driver wrote, sends
     * the rider's message to the chat service and shows the driver's answer.
     */
    @Test
    fun riderAndDriverWriteInTheOrderChat() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val order = orderWithDriver(PHONE)
        StartRunner.server.driverSays(order.id, "I'm at the gate")
        StartRunner.launch()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("ride_id", order.id)
        val activity = StartRunner.open(intent)
        idleUntil { messages(activity).isNotEmpty() }
        assertEquals(listOf(true to "I'm at the gate"), messages(activity))

        // A blank message is not sent.
        activity.findViewById<EditText>(app.chat.ViewIds.inputField).setText("  ")
        activity.findViewById<android.view.View>(app.chat.ViewIds.fabSecondary).performClick()
        idleUntil(1_000) { false }
        assertEquals(1, StartRunner.server.chat.lines(order.id).size)

        // A message that the chat service refuses shows the reason and stays in the field.
        StartRunner.server.state.chatRefusal = "The driver has closed the chat"
        activity.findViewById<EditText>(app.chat.ViewIds.inputField).setText("Coming down")
        activity.findViewById<android.view.View>(app.chat.ViewIds.fabSecondary).performClick()
        idleUntil { snackText(activity.window.decorView) != null }
        assertEquals("The driver has closed the chat", snackText(activity.window.decorView))
        assertEquals("Coming down", activity.findViewById<EditText>(app.chat.ViewIds.inputField).text.toString())
        assertEquals(1, StartRunner.server.chat.lines(order.id).size)

        // Sent again once the snack has gone, it reaches the driver.
        idleUntil { snackText(activity.window.decorView) == null }
        activity.findViewById<android.view.View>(app.chat.ViewIds.fabSecondary).performClick()
        idleUntil { messages(activity).size == 3 }
        assertEquals(listOf(true to "I'm at the gate", false to "Coming down", true to "Coming down"), messages(activity))
        assertEquals(listOf(false to "Coming down", true to "Coming down"), StartRunner.server.chat.lines(order.id).drop(1).map { it.incoming to it.text })
    }

    /**
     * The chat's link, followed as at a cold start: the drawn screen shows the driver's name in its
     * toolbar, the field and the list, and the rider's message with the driver's answer in it, with
     * no progress box over them once the chat has loaded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLinkOpensTheChatWithItsDriverAndMessagesShown() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val order = orderWithDriver(PHONE)
        StartRunner.launch()
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("priravik://app?action=chat&id=${order.id}"))
        val application = RuntimeEnvironment.getApplication()
        var next: Intent? = null
        for (step in 1..2) {
            shadowOf(application).clearNextStartedActivities()
            StartRunner.open(link)
            StartRunner.runUntil { shadowOf(application).nextStartedActivity?.also { next = it } != null }
            if (next!!.component?.className == ChatActivity::class.java.name) break
        }
        val activity = StartRunner.open(next!!)
        val input = activity.findViewById<EditText>(app.chat.ViewIds.inputField)
        StartRunner.runUntil { input != null }
        input.setText("Coming down")
        activity.findViewById<View>(app.chat.ViewIds.fabSecondary).performClick()
        val list = activity.findViewById<RecyclerView>(app.chat.ViewIds.recyclerView)
        StartRunner.runUntil { list.childCount == 2 }

        val shown = { id: Int -> activity.findViewById<View>(id).let { it.isShown && it.height > 0 } }
        assertTrue(listOf(app.chat.ViewIds.toolbar, app.chat.ViewIds.inputField, app.chat.ViewIds.fabSecondary).all(shown))
        assertTrue(list.height > list.getChildAt(0).height + list.getChildAt(1).height)
        assertEquals(listOf("Coming down", "Coming down"), (0..1).map { texts(list.getChildAt(it)).single { t -> t == "Coming down" } })
        assertEquals(order.driver!!.get("Name").asString, ChatJobs.toolbar(activity as androidx.fragment.app.FragmentActivity)!!.title.toString())
        assertFalse(ChatJobs.drawnOver(activity, activity.findViewById(app.chat.ViewIds.progressBar)))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The chat closes where the order has none: no ride id, or an order that no driver has taken yet. */
    @Test
    fun chatClosesWithoutAnOrderChat() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val searching = newOrder(PHONE)
        StartRunner.launch()
        val application = RuntimeEnvironment.getApplication()
        for (intent in listOf(Intent(application, ChatActivity::class.java), Intent(application, ChatActivity::class.java).putExtra("ride_id", searching.id))) {
            val activity = StartRunner.open(intent)
            idleUntil { activity.isFinishing }
            assertTrue(activity.isFinishing)
        }
    }

    private fun snackText(view: View): String? = when {
        view.id == com.google.android.material.R.id.snackbar_text -> (view as TextView).text.toString()
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { snackText(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        const val PHONE = "9995550161"

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
