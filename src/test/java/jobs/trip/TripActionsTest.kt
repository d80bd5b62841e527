package jobs.trip

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Order
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.options.EditTextOptionPanel
import backend.PublicApi
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.google.android.material.navigation.NavigationBarView
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivity
import com.priravik.priravik.feature.trip.speedup.SpeedUpSearchPanel
import com.priravik.priravik.struct.SpeedUpResponse
import adapters.ItemSelectionAdapter
import androidx.fragment.app.DialogFragment
import com.priravik.priravik.feature.chat.ChatActivity
import jobs.chat.ChatJobs
import jobs.order.OrderPanel
import app.di.AppComponent
import com.google.gson.JsonObject
import com.priravik.priravik.ui.fragments.SuggestCardPaymentPanel
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import jobs.trip.TrackRideTest.Companion.advanceTo
import jobs.trip.TrackRideTest.Companion.newOrder
import jobs.trip.TrackRideTest.Companion.socketOpen
import jobs.trip.TrackRideTest.Companion.openTrip
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/** The actions of the trip screen (options, cancel, speed up, offers, pay, card, receipt) and the ride and template editors. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TripActionsTest {

    private fun shown(order: Order): TripActivity {
        val activity = openTrip(order)
        StartRunner.runUntil { activity.getTripController().trip.id == order.id }
        return activity
    }

    /**
     * The trip's service chip opens its option's editor: a value out of the option's range stays
     * in the editor, a good one is sent (SetServices) and comes back with the trip.
     */
    @Test
    fun changeOptions() {
        val order = newOrder()
        val activity = shown(order)
        val chip = activity.binding.chipFirst
        StartRunner.runUntil { chip.visibility == View.VISIBLE }
        chip.performClick()
        var panel: EditTextOptionPanel? = null
        StartRunner.runUntil {
            panel = activity.supportFragmentManager.findFragmentByTag("OPTIONS_TAG") as? EditTextOptionPanel
            panel?.dialog?.isShowing == true
        }
        val binding = panel!!.binding
        binding.amountEditor.setText("5")
        binding.actionButton.performSectionClick(0)
        assertEquals(panel!!.getString(res.R.string.minMaxFormat, "0", "2"), binding.subtitleView.text.toString())
        assertTrue(panel!!.dialog!!.isShowing)
        binding.amountEditor.setText("2")
        // The button takes one tap a second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        binding.actionButton.performSectionClick(0)
        StartRunner.runUntil { activity.getTripController().trip.servicesEx?.any { it.id == 2 && it.value == "2" } == true }
        assertEquals(mapOf(2 to "2"), PublicApi.optionValues(order))
    }

    @Test
    fun cancelWithAReason() {
        val order = newOrder()
        val activity = shown(order)
        activity.binding.buttonPrimaryMain.performClick()
        var panel: CancelReasonsPanel? = null
        var reasons: RecyclerView? = null
        StartRunner.runUntil {
            panel = activity.supportFragmentManager.findFragmentByTag("CANCEL_REASONS_TAG") as? CancelReasonsPanel
            reasons = panel?.view?.let { find(it) { v -> v is RecyclerView && (v.adapter?.itemCount ?: 0) > 1 } } as? RecyclerView
            reasons != null
        }
        // The stand-in's reasons of a searching order, and the panel's own "close".
        assertEquals(4, reasons!!.adapter!!.itemCount)
        reasons!!.measure(0, 0)
        reasons!!.layout(0, 0, 1000, 2000)
        reasons!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        StartRunner.runUntil { order.closed }
        assertEquals(Order.CLOSED_CANCEL, order.statusCode)
        assertEquals("CHANGED_PLANS", order.cancelType)
    }

    /**
     * With a driver on the way the cancel button opens the preview: its "wait for the driver" shows
     * its word and keeps the ride, its "cancel anyway" opens the fee screen; the fee screen's "cancel
     * and pay" cancels at the stand-in.
     */
    @Test
    fun cancelWithAFee() {
        val order = newOrder()
        val activity = shown(order)
        // Step by step, as a server goes: two steps sent at once may be saved in either order.
        advanceTo(activity, order, Order.DRIVER_SET)
        var preview: PrepareCancelTripPanel? = null
        fun openPreview() {
            activity.binding.buttonPrimaryMain.performClick()
            StartRunner.runUntil {
                preview = activity.supportFragmentManager.findFragmentByTag("PREPARE_CANCEL_TAG") as? PrepareCancelTripPanel
                preview?.view != null
            }
        }
        openPreview()
        val wait = preview!!.requireView().findViewById<TextAccentButton>(res.R.id.primary_button)
        val word = activity.getString(res.R.string.waitForTheDriver)
        StartRunner.runUntil { find(wait) { it is TextView && it.text.toString() == word && it.isShown && it.height > 0 } != null }
        // The rider taps once the sheet has risen (200 ms after it opens).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        wait.performSectionClick(0)
        StartRunner.runUntil { activity.supportFragmentManager.findFragmentByTag("PREPARE_CANCEL_TAG") == null }
        assertEquals(Order.DRIVER_SET to false, order.statusCode to order.closed)

        openPreview()
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        preview!!.requireView().findViewById<View>(res.R.id.button1).performClick()
        var next: android.content.Intent? = null
        StartRunner.runUntil {
            next = shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == CancelTripPenaltyActivity::class.java.name } ?: next
            next != null
        }
        assertEquals(CancelTripPenaltyActivity::class.java.name, next!!.component!!.className)
        val penalty = StartRunner.open(next!!) as CancelTripPenaltyActivity
        var items: RecyclerView? = null
        StartRunner.runUntil {
            items = find(penalty.window.decorView) { it is RecyclerView && (it.adapter?.itemCount ?: 0) == 2 } as? RecyclerView
            items != null
        }
        items!!.measure(0, 0)
        items!!.layout(0, 0, 1000, 2000)
        find(items!!.findViewHolderForAdapterPosition(0)!!.itemView) { it.hasOnClickListeners() }!!.performClick()
        StartRunner.runUntil { order.closed }
        assertEquals("CANCEL_WITH_PENALTY", order.cancelType)
    }

    @Test
    fun speedUpTheSearch() {
        val order = newOrder()
        val activity = shown(order)
        activity.binding.buttonSecondary.performClick()
        var panel: SpeedUpSearchPanel? = null
        StartRunner.runUntil {
            panel = activity.supportFragmentManager.findFragmentByTag("SPEED_UP_TAG") as? SpeedUpSearchPanel
            panel?.view != null
        }
        val view = panel!!.requireView()
        view.findViewById<View>(res.R.id.speedUpManually).performClick()
        view.findViewById<View>(res.R.id.speedUpPlus).performClick()
        val steps = view.findViewById<TextView>(res.R.id.speedUpCount).text.toString().toInt()
        view.findViewById<View>(res.R.id.speedUpConfirm).performClick()
        StartRunner.runUntil { order.price > 12.0 }
        // Each step the client adds is the stand-in's Manually.Step (0.5).
        assertEquals(12.0 + steps * 0.5, order.price, 0.001)
    }

    /**
     * The speed-up answer in the panel's arguments keeps the stand-in's Success through a parcel,
     * as when the system recreates the panel.
     */
    @Test
    fun speedUpAnswerKeepsItsSuccessThroughAParcel() {
        val activity = shown(newOrder())
        activity.binding.buttonSecondary.performClick()
        var panel: SpeedUpSearchPanel? = null
        StartRunner.runUntil {
            panel = activity.supportFragmentManager.findFragmentByTag("SPEED_UP_TAG") as? SpeedUpSearchPanel
            panel != null
        }
        val parcel = Parcel.obtain()
        panel!!.requireArguments().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = SpeedUpResponse::class.java.classLoader }
        val response = restored.getParcelable<SpeedUpResponse>("extraSpeedUpResponse")!!
        assertTrue(response.success)
        assertEquals(12.0, response.price!!, 0.001)
    }

    /**
     * The stand-in driver's offer shows on the drawn trip screen, beside the round buttons' art: the
     * first is declined, the next accepted.
     */
    @Test
    fun driversOffers() {
        val order = newOrder()
        val activity = shown(order)
        assertTrue(activity.binding.fabRefresh.drawable != null)
        socketOpen()
        val offers = activity.binding.recyclerSecondary
        fun offerButton(id: Int): View {
            var row: View? = null
            StartRunner.runUntil(60_000) {
                row = offers.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { offers.adapter?.itemCount == 1 && it.isShown && it.height > 0 }
                row != null
            }
            // The screen scrolls: the rider brings the row (under the ride's route) into view.
            row!!.requestRectangleOnScreen(android.graphics.Rect(0, 0, row!!.width, row!!.height), true)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val shown = android.graphics.Rect()
            assertTrue(row!!.getGlobalVisibleRect(shown) && shown.height() == row!!.height)
            return row!!.findViewById(id)
        }
        StartRunner.server.advanceOrder(order.id)
        offerButton(res.R.id.declineButton).performClick()
        StartRunner.runUntil { order.offer == null && offers.adapter?.itemCount == 0 }
        assertEquals(Order.ENTERED, order.statusCode)
        StartRunner.server.advanceOrder(order.id)
        offerButton(res.R.id.acceptButton).performClick()
        StartRunner.runUntil { order.statusCode == Order.DRIVER_SET }
        assertTrue(order.driver != null)
    }

    /**
     * With a driver set, drawn at a phone's size, the trip screen shows the trip's status text, its
     * car plate (#plate#) filled in, beside the driver and wholly as its title.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun driverAndCar() {
        val order = newOrder()
        val activity = shown(order)
        advanceTo(activity, order, Order.DRIVER_SET)
        StartRunner.runUntil { activity.binding.textLabelOne.text.isNotEmpty() }
        assertEquals("DRIVER_SET", activity.binding.textPrimary.text.toString())
        val status = PublicApi.orderJson(order).get("Status").asString.replace("#plate#", order.driver!!.get("CarNumber").asString)
        assertEquals(status, activity.binding.textLabelOne.text.toString())
        val title = activity.binding.titleText
        title.requestRectangleOnScreen(android.graphics.Rect(0, 0, title.width, title.height), true)
        StartRunner.drawn(activity)
        assertEquals(status, title.text.toString())
        val shown = android.graphics.Rect()
        assertTrue(title.isShown && title.getGlobalVisibleRect(shown) && shown.height() == title.height && title.layout.height <= title.height)
    }

    /** The app's own link to the order opens its trip screen on it, with the franchise banner of its city. */
    @Test
    fun openedByLink() {
        val app = RuntimeEnvironment.getApplication()
        val order = newOrder()
        val state = StartRunner.server.state
        synchronized(state) { order.route = state.data.addresses.filter { it.get("CityID").asInt == 2 }.take(2).map { it.deepCopy() } }
        StartRunner.open(StartRunner.launch().second!!)
        StartRunner.runUntil { AppComponent.create(app).settings.getString("franchiseInfo").isNotEmpty() }
        val link = "priravik://app?action=openorder&id=${order.id}"
        fun follow(): android.content.Intent {
            shadowOf(app).clearNextStartedActivities()
            StartRunner.open(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)))
            var next: android.content.Intent? = null
            StartRunner.runUntil { next = shadowOf(app).nextStartedActivity; next != null }
            return next!!
        }
        val next = follow().takeIf { it.component?.className == TripActivity::class.java.name } ?: follow()
        val trip = StartRunner.open(next) as TripActivity
        StartRunner.runUntil { trip.getTripController().trip.id == order.id }
        StartRunner.runUntil { trip.binding.franchiseBanner.visibility == View.VISIBLE }
        shadowOf(app).clearNextStartedActivities()
        StartRunner.runUntil {
            trip.binding.franchiseBanner.findViewById<View>(res.R.id.caption_text).performClick()
            shadowOf(app).peekNextStartedActivity()?.action == android.content.Intent.ACTION_VIEW
        }
        assertEquals("https://franchise.example/lakeside", shadowOf(app).nextStartedActivity.dataString)
    }

    /** With the driver waiting, "I'm coming out" (opened as MainPresenter's trips observer opens it) tells the stand-in and closes. */
    @Test
    fun comingOut() {
        val order = newOrder()
        // The trip screen follows the order until the driver waits (the app's trips hold it).
        advanceTo(shown(order), order, Order.DRIVER_WAIT)
        val app = RuntimeEnvironment.getApplication()
        // The screen is meant for the lock screen, which it asks to dismiss.
        shadowOf(app.getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        ConfirmDriverActivity.start(app, order.id.toString())
        var next: android.content.Intent? = null
        StartRunner.runUntil {
            next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ConfirmDriverActivity::class.java.name } ?: next
            next != null
        }
        val screen = StartRunner.open(next!!)
        // The screen shows the waiting trip before its button is pressed.
        StartRunner.runUntil { screen.findViewById<TextView>(res.R.id.titleText).contentDescription != null }
        screen.findViewById<TextAccentButton>(res.R.id.actionButton).performSectionClick(0)
        StartRunner.runUntil { order.clientOut && screen.isFinishing }
        assertTrue(order.clientOut)
    }

    /** On the way, the trip screen's pay button lists the ways to pay the driver; "I have paid" tells the stand-in. */
    @Test
    fun payTheDriver() {
        val order = newOrder()
        val activity = shown(order)
        advanceTo(activity, order, Order.DOING)
        StartRunner.runUntil { activity.getTripSource() != null }
        activity.binding.primaryButton.performSectionClick(0)
        var commands: RecyclerView? = null
        StartRunner.runUntil {
            val panel = activity.supportFragmentManager.findFragmentByTag("PAY_TO_DRIVER_TAG") as? Pay2DriverPanel
            commands = panel?.view?.let { find(it) { v -> v is RecyclerView && v.adapter?.itemCount == 2 } } as? RecyclerView
            commands != null
        }
        commands!!.measure(0, 0)
        commands!!.layout(0, 0, 1000, 2000)
        commands!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartRunner.runUntil { order.paid }
        assertTrue(order.paid)
    }

    /**
     * A booked ride's edit button opens the edit screen on it, whose price opens the ride's price
     * details; drawn at a phone's size, a tap on its save button's price sends the ride to the stand-in.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    fun editTheRide() {
        val order = newOrder()
        // The main screen loads the tariffs that the edit screen offers.
        StartRunner.open(android.content.Intent(RuntimeEnvironment.getApplication(), MainActivityV2::class.java))
        val activity = shown(order)
        activity.binding.fabEdit.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(EditTripActivity::class.java.name, next.component!!.className)
        val edit = StartRunner.open(next) as EditTripActivity
        StartRunner.runUntil { edit.orderViewModel.loading.value == false }
        val price = { edit.binding.detailsBinding.priceButton.findViewById<TextView>(res.R.id.priceTitle) }
        StartRunner.runUntil { price()?.isShown == true && price()!!.text.isNotEmpty() }
        // The price's details section opens the details of the ride's own last calculation.
        edit.binding.detailsBinding.priceButton.performSectionClick(1)
        StartRunner.runUntil { edit.supportFragmentManager.findFragmentByTag("price_details") != null }
        (edit.supportFragmentManager.findFragmentByTag("price_details") as DialogFragment).dismiss()
        StartRunner.drawn(edit)
        synchronized(StartRunner.server.state) { order.updated = 0 }
        jobs.order.OrderPanel.tap(edit, price()!!)
        // The stand-in's answer to OrderSet, which changes the order, closes the screen.
        StartRunner.runUntil { edit.isFinishing }
        assertTrue(synchronized(StartRunner.server.state) { order.updated > 0 })
    }

    /** A saved trip's row on the main screen's home tab opens its editor; the renamed trip is saved at the stand-in (FavoritesSet). */
    @Test
    fun editATemplate() {
        val phone = "9995550190"
        StartRunner.permissionsAsked()
        StartRunner.signIn(phone)
        val state = StartRunner.server.state
        val id = state.nextId()
        val route = state.data.addresses.take(2).map(PublicApi::addressJson)
        synchronized(state) {
            state.favorites.getOrPut(phone) { mutableListOf() } +=
                backend.obj("ID" to id, "Name" to "To the station", "Tariffs" to listOf(1), "Position" to 0, "Type" to 0, "Route" to route)
        }
        val main = StartRunner.open(StartRunner.launch().second!!) as MainActivityV2
        main.findViewById<NavigationBarView>(res.R.id.bottom_navigation).selectedItemId = res.R.id.tabOrders
        var row: View? = null
        StartRunner.runUntil {
            row = main.findViewById<RecyclerView>(res.R.id.emptyRecyclerView)?.let { list -> (0 until list.childCount).map(list::getChildAt) }
                ?.firstOrNull { it.findViewById<TextView>(res.R.id.text_addresses)?.text?.isNotEmpty() == true }
            row != null
        }
        row!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(id, next.getLongExtra("extraFavoriteId", -1))
        val edit = StartRunner.open(next) as EditTripActivity
        val name = edit.binding.categoriesBinding.etName
        StartRunner.runUntil { name.text.toString() == "To the station" }
        name.setText("To the train")
        find(edit.window.decorView) { it is PriceTextAccentButton }!!.let { (it as PriceTextAccentButton).performSectionClick(0) }
        StartRunner.runUntil { edit.isFinishing }
        assertEquals("To the train", synchronized(state) { state.favorites[phone]!!.single().get("Name").asString })
    }

    /**
     * While the driver is searched for, the server's REQUEST_SELECT_BANK_CARD_WHEN_SEARCHING_DRIVER
     * has the trip screen ask which of the rider's cards pays; the chosen one becomes the default.
     */
    @Test
    fun chooseTheCard() {
        val state = StartRunner.server.state
        synchronized(state) { state.parameters["REQUEST_SELECT_BANK_CARD_WHEN_SEARCHING_DRIVER"] = "true" }
        try {
            val order = newOrder()
            // Two cards bound to the rider's own account (the bank's form binds them), the first one paying.
            val cards = listOf("ACTIVE", "INACTIVE").map { status ->
                JsonObject().apply {
                    addProperty("BindingId", state.nextId())
                    addProperty("Name", "VISA")
                    addProperty("CardStatus", status)
                    addProperty("MaskedPan", "411111******111" + (if (status == "ACTIVE") 1 else 2))
                }
            }
            synchronized(state) { state.cards[TrackRideTest.PHONE] = cards.toMutableList() }
            val activity = shown(order)
            var panel: SuggestCardPaymentPanel? = null
            var list: RecyclerView? = null
            StartRunner.runUntil {
                panel = activity.supportFragmentManager.findFragmentByTag("SUGGEST_CARD_TAG") as? SuggestCardPaymentPanel
                list = panel?.view?.findViewById<RecyclerView>(res.R.id.listView)?.takeIf { it.adapter?.itemCount == 2 }
                list != null
            }
            list!!.measure(0, 0)
            list!!.layout(0, 0, 1000, 2000)
            list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            StartRunner.runUntil { (list!!.adapter as ItemSelectionAdapter).currentList[1].isActive }
            panel!!.requireView().findViewById<View>(res.R.id.listActionButton).performClick()
            StartRunner.runUntil { cards[1].get("CardStatus").asString == "ACTIVE" }
            assertEquals("INACTIVE", cards[0].get("CardStatus").asString)
        } finally {
            synchronized(state) { state.parameters.remove("REQUEST_SELECT_BANK_CARD_WHEN_SEARCHING_DRIVER") }
        }
    }

    /**
     * With a driver on the way, drawn at a phone's size: the driver's two messages show their count
     * on the trip screen, which the next status of the ride keeps; a tap on the chat button opens the
     * ride's chat and one on the call button the ways to reach the driver (GetCallContacts): the
     * phone call dials the driver, and it and the call back are recorded at the stand-in (CallTo).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun callAndChatWithTheDriver() {
        val order = newOrder()
        val activity = shown(order)
        advanceTo(activity, order, Order.DRIVER_SET)
        StartRunner.server.driverSays(order.id, "I'm at the gate")
        StartRunner.server.driverSays(order.id, "The white car")
        val counter = activity.binding.textCounter
        StartRunner.runUntil(60_000) { counter.isShown && counter.text.toString() == "2" }
        advanceTo(activity, order, Order.DRIVER_WAIT)
        StartRunner.drawn(activity)
        assertEquals("2" to true, counter.text.toString() to counter.isShown)
        fun tap(view: View) {
            view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
            StartRunner.drawn(activity)
            OrderPanel.tap(activity, view)
        }
        tap(activity.binding.fabSecondary)
        assertTrue("the count shows beside the chat button", ChatJobs.drawnOver(activity, counter))
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name to order.id, chat?.component?.className to chat?.getLongExtra("ride_id", -1))

        // The rider taps a method's row in the sheet's window once the sheet has risen.
        fun pick(method: String) {
            tap(activity.binding.fabCall)
            var methods: RecyclerView? = null
            StartRunner.runUntil {
                val panel = activity.supportFragmentManager.findFragmentByTag("CALL_METHODS_TAG") as? DialogFragment
                methods = panel?.dialog?.window?.decorView?.let { find(it) { v -> v is RecyclerView && (v.adapter?.itemCount ?: 0) > 0 } } as? RecyclerView
                methods != null
            }
            assertEquals(listOf("Phone call", "Ask to call back"), ChatJobs.titles(methods!!))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
            jobs.mainscr.Drive.tap(find(methods!!) { it is TextView && it.text.toString() == method }!!)
        }
        val driver = order.driver!!
        // The call back is asked first: a phone call's answer (no text) may arrive after it and replace its snackbar.
        pick("Ask to call back")
        val answer = driver.get("Name").asString + " will call you back"
        StartRunner.runUntil { find(activity.window.decorView) { it is TextView && it.text?.toString() == answer } != null }
        pick("Phone call")
        val dial = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == android.content.Intent.ACTION_DIAL }
        assertEquals("tel:" + driver.get("Phone").asString, dial?.data?.toString())
        StartRunner.runUntil { synchronized(StartRunner.server.state) { order.calls.toList() } == listOf("CALLBACK", "PHONE") }
        assertEquals(listOf("CALLBACK", "PHONE"), synchronized(StartRunner.server.state) { order.calls.toList() })
    }

    @Test
    fun emailTheReceipt() {
        val order = newOrder(email = "rider@example.org")
        order.statusCode = Order.CLOSED_OK
        order.closed = true
        val activity = shown(order)
        activity.binding.buttonTertiary.performClick()
        val sent = activity.getString(res.R.string.receiptSent)
        StartRunner.runUntil { find(activity.window.decorView) { it is TextView && it.text?.toString() == sent } != null }
        assertTrue(find(activity.window.decorView) { it is TextView && it.text?.toString() == sent } != null)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()

        fun find(view: View, match: (View) -> Boolean): View? {
            if (match(view)) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
            return null
        }
    }
}
