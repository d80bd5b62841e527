package jobs.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.res.StringIds
import backend.Order
import com.google.gson.JsonArray
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketData
import java.time.Duration
import jobs.mainscr.Drive
import jobs.wallet.WalletRunner
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import res.ViewIds
import start.StartRunner

/**
 * Support tickets: the menu's feedback item opens the user's tickets, drawn in a list; the
 * add button offers the ticket types (TicketTypes), the type picked opens a new ticket, and its first message
 * creates the ticket at the stand-in (SendTicket), whose answer shows in the ticket and whose row in
 * the list reads its id and the user's city. A blank message is not sent; the trip picker closes
 * without a ride when there is none to bind.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SupportTicketsTest {
    private lateinit var main: MainActivityV2

    /**
     * The menu's feedback item, its add button and the "A trip" type: the new ticket's screen. [listMadeAgain]: the
     * list, with the types open, is made again by the system before the type is picked.
     */
    private fun newTripTicket(phone: String = PHONE, listMadeAgain: Boolean = false): Activity {
        main = signedInMainScreen(phone) as MainActivityV2
        main.menuItemClick(ViewIds.menuFeedback)
        var feedback = openNextStarted() as FragmentActivity
        assertTrue(feedback is FeedBackActivity)
        val add = feedback.findViewById<View>(ViewIds.actionButton)
        StartRunner.runUntil { add.visibility == View.VISIBLE }
        add.performClick()
        if (listMadeAgain) {
            StartRunner.runUntil { feedback.supportFragmentManager.findFragmentByTag("ticket_types_dialog") != null }
            feedback = madeAgain(feedback)
        }
        var type: View? = null
        StartRunner.runUntil {
            val types = feedback.supportFragmentManager.findFragmentByTag("ticket_types_dialog") as DialogFragment?
            type = types?.view?.let { find(it, TextView::class.java) { v -> v.text.toString() == "A trip" } }
            type != null
        }
        var row: View = type!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        // Each type has its row laid out in the list.
        val types = row.parent as RecyclerView
        assertEquals(types.adapter!!.itemCount, types.childCount)
        row.performClick()

        val ticket = openNextStarted()
        assertTrue(ticket is TicketActivity)
        return ticket
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun feedbackListShowsTheTickets() {
        val phone = "9995550103"
        val texts = listOf("My bag stayed in the car", "The driver was late")
        val state = StartRunner.server.state
        synchronized(state) {
            state.tickets[phone] = texts.map { text ->
                backend.obj("ID" to state.nextId(), "Status" to "Open", "Date" to "17.12.2026 10:00", "Phone" to phone,
                    "NoteTypeId" to 1, "NoteType" to "A trip", "SendTicket" to text, "Lines" to JsonArray())
            }.toMutableList()
        }
        (signedInMainScreen(phone) as MainActivityV2).menuItemClick(ViewIds.menuFeedback)
        val feedback = openNextStarted()
        val list = feedback.findViewById<RecyclerView>(ViewIds.listView)
        StartRunner.runUntil { list.childCount > 0 }
        // Both tickets at once on the drawn screen.
        val drawn = StartRunner.drawn(feedback)
        assertEquals(texts, texts.filter { text -> find(list, TextView::class.java) { it.text.toString() == text }?.let { WalletRunner.showsOn(drawn, it) } == true })
    }

    /**
     * A ticket's link that reaches the open list (a new intent) while the user is signed out is kept:
     * once signed in through the list's sign-in button and back on the list, the user sees the linked ticket open.
     */
    @Test
    fun ticketLinkReachingTheOpenListOpensItAfterSigningIn() {
        val state = StartRunner.server.state
        val id = state.nextId()
        synchronized(state) {
            state.tickets["9995550104646"] = mutableListOf(backend.obj("ID" to id, "Status" to "Open", "Date" to "17.12.2026 10:00",
                "Phone" to "9995550104646", "NoteTypeId" to 1, "NoteType" to "A trip", "SendTicket" to "My bag stayed in the car", "Lines" to JsonArray()))
        }
        StartRunner.permissionsAsked()
        val app = RuntimeEnvironment.getApplication()
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, Intent(app, FeedBackActivity::class.java)).setup()
        feedback.newIntent(Intent(app, FeedBackActivity::class.java).setData(Uri.parse("priravik://app?action=feedback&id=$id")))
        fun signInButton() = Drive.withText(feedback.get().findViewById(res.R.id.loginButton), "Sign in")
        StartRunner.runUntil { signInButton()?.isShown == true }
        Drive.tap(signInButton()!!)
        val login = nextStarted()
        feedback.pause().stop()
        val signIn = StartRunner.open(login)
        StartRunner.loginPhoneField(signIn).setText("+999 555 010 4646")
        StartRunner.runUntil { signIn.findViewById<View>(res.R.id.form_action_button).isShown }
        signIn.findViewById<TextAccentButton>(res.R.id.form_action_button).performSectionClick(0)
        var code: String? = null
        StartRunner.runUntil { StartRunner.server.sentCode("9995550104646")?.also { code = it } != null }
        StartRunner.runUntil { signIn.findViewById<View>(res.R.id.otp_view)?.isShown == true }
        signIn.findViewById<EditText>(res.R.id.otp_view).setText(code)
        StartRunner.runUntil { signIn.isFinishing }

        feedback.restart().start().resume()
        val ticket = nextStarted()
        assertEquals(TicketActivity::class.java.name, ticket.component?.className)
        assertEquals(id, ticket.getParcelableExtra<TicketData>("ticket_extra")?.id)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun ticketOfAPickedTypeIsSentAndAnswered() {
        val ticket = newTripTicket()
        val send = ticket.findViewById<View>(ViewIds.reset)
        Drive.tap(send)
        val empty = ticket.getString(StringIds.emptyMessage)
        StartRunner.runUntil { find(ticket.window.decorView, TextView::class.java) { it.text.toString() == empty } != null }
        assertEquals(null, StartRunner.server.state.tickets[PHONE])

        ticket.findViewById<EditText>(ViewIds.searchInput).setText("My bag stayed in the car")
        // Its note stands over the send button until it goes.
        StartRunner.runUntil { WalletRunner.snackText(ticket) == null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Drive.tap(send)
        StartRunner.runUntil { StartRunner.server.state.tickets[PHONE]?.size == 1 }
        assertEquals("My bag stayed in the car", StartRunner.server.state.tickets[PHONE]!![0].get("SendTicket").asString)
        // The answer comes with the ticket's messages (TicketMessages, polled every 10 s).
        val messages = ticket.findViewById<RecyclerView>(ViewIds.recyclerView)
        StartRunner.runUntil(25_000) { (messages.adapter?.itemCount ?: 0) >= 2 }
        // The drawn list shows the message's row under the ticket's toolbar.
        StartRunner.runUntil { messages.childCount >= 2 }
        val sent = find(messages, TextView::class.java) { it.text.toString() == "My bag stayed in the car" }!!
        assertTrue(sent.isShown && sent.height > 0 && messages.height > messages.getChildAt(0).height)
        assertTrue(ticket.findViewById<View>(res.R.id.coordinator_status_panel).findViewById<View>(ViewIds.toolbar).height > 0)
        // Drawn, the chat stands right under the toolbar (a 1 dp line between) and is drawn there as
        // its page: no view of the Premium program, which shares the layout, such as its Activate
        // button, is drawn there or takes a tap.
        val drawn = StartRunner.drawn(ticket)
        val toolbar = ticket.findViewById<View>(res.R.id.coordinator_status_panel)
        val chat = ticket.findViewById<View>(res.R.id.coordinator_toolbar_panel)
        val under = IntArray(2).also(toolbar::getLocationInWindow)[1] + toolbar.height
        val gap = IntArray(2).also(chat::getLocationInWindow)[1] - under
        assertTrue("nothing under the toolbar", gap <= ticket.resources.displayMetrics.density && !ticket.findViewById<View>(res.R.id.action_button).isShown)
        assertEquals(drawn.getPixel(drawn.width / 2, under + chat.height / 2), drawn.getPixel(drawn.width / 2, under + toolbar.height / 2))

        // The feedback list opened again: the ticket's row reads its id and the user's city.
        main.menuItemClick(ViewIds.menuFeedback)
        val list = openNextStarted().findViewById<RecyclerView>(ViewIds.listView)
        StartRunner.runUntil { list.childCount > 0 }
        val id = StartRunner.server.state.tickets[PHONE]!![0].get("ID").asLong
        val city = main.authPresenter.getAuthCredentials().location!!.id
        assertEquals("$id, $city", find(list, TextView::class.java) { it.text.startsWith("$id,") }?.text.toString())
    }

    /** The type picked on the types sheet of a list made again by the system still opens its new ticket. */
    @Test
    fun ticketTypePickedAfterTheListIsMadeAgainOpensItsTicket() {
        newTripTicket("9995550105", listMadeAgain = true)
    }

    @Test
    fun ticketBoundToAPickedTripIsSentWithIt() {
        val state = StartRunner.server.state
        val phone = "9995550102"
        val trip = Order(state.nextId(), phone, 1, listOf(state.data.addresses[0], state.data.addresses[2]), listOf(1), null, null)
        trip.statusCode = Order.CLOSED_OK
        trip.closed = true
        synchronized(state) { state.orders += trip }
        val ticket = newTripTicket(phone)
        ticket.findViewById<View>(ViewIds.avatarView).performClick()
        val pick = nextStarted()
        val bind = StartRunner.open(pick)
        assertTrue(bind is BindTripActivity)
        var rides: RecyclerView? = null
        StartRunner.runUntil {
            rides = find(bind.window.decorView, RecyclerView::class.java)
            (rides?.childCount ?: 0) > 0
        }
        rides!!.getChildAt(0).performClick()
        StartRunner.runUntil { bind.isFinishing }
        shadowOf(ticket).receiveResult(pick, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        // The picked ride is loaded and shows on the ticket before the message is sent.
        val route = ticket.findViewById<View>(ViewIds.headerToolbar).findViewById<TextView>(ViewIds.route)
        StartRunner.runUntil { route.text.isNotEmpty() }

        ticket.findViewById<EditText>(ViewIds.searchInput).setText("I forgot my umbrella")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ticket.findViewById<View>(ViewIds.reset).performClick()
        StartRunner.runUntil { state.tickets[phone]?.size == 1 }
        assertEquals(trip.id, state.tickets[phone]!![0].get("OrderId").asLong)
    }

    /** A closed ride with only a positive review shows the thumb-up icon in the trip picker's list. */
    @Test
    fun bindTripShowsAPositiveReviewAsThumbUp() {
        val state = StartRunner.server.state
        val phone = "9995550104"
        val trip = Order(state.nextId(), phone, 1, listOf(state.data.addresses[0], state.data.addresses[2]), listOf(1), null, null)
        trip.statusCode = Order.CLOSED_OK
        trip.closed = true
        trip.review = true
        trip.reviewText = "A smooth ride"
        synchronized(state) { state.orders += trip }
        val bind = StartRunner.open(Intent(signedInMainScreen(phone), BindTripActivity::class.java))
        var rides: RecyclerView? = null
        StartRunner.runUntil {
            rides = find(bind.window.decorView, RecyclerView::class.java)
            (rides?.childCount ?: 0) > 0
        }
        val icon = rides!!.getChildAt(0).findViewById<ImageView>(res.R.id.provided_service_type_iv)
        assertEquals(res.R.drawable.rating_thumb_up_round_24, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun bindTripWithNoTripsClosesWithoutARide() {
        val main = signedInMainScreen()
        val bind = StartRunner.open(Intent(main, BindTripActivity::class.java))
        StartRunner.runUntil { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        assertEquals(null, shadowOf(bind).resultIntent?.extras?.get("bound_ride_id_extra"))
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
