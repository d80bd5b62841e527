package jobs.trip

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import app.di.AppComponent
import app.dto6.OrderStatus
import app.usecase2.TripTitleLookup
import backend.Order
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TrackRideTest {

    /** The trip screen, opened the way MainActivityV2.onTripChecked does, shows the order's status and follows it on the socket. */
    @Test
    fun tripScreenFollowsTheStatus() {
        val order = newOrder()
        val activity = openTrip(order)
        val status = activity.binding.subtitleText
        StartRunner.runUntil { status.text?.toString() == "Looking for a car" }
        assertEquals("Looking for a car", status.text.toString())
        // The stand-in moves the order on, each step once the screen has the last.
        advanceTo(activity, order, Order.DRIVER_SET)
        StartRunner.runUntil { status.text?.toString() == "The driver is on the way to you" }
        assertEquals("The driver is on the way to you", status.text.toString())
    }

    /** While the trip is active the app reports the client's place on the order socket. */
    @Test
    fun clientCoordinatesSent() {
        val order = newOrder()
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        openTrip(order)
        socketOpen()
        // The socket reports the order (a driver's offer): an active trip.
        StartRunner.server.advanceOrder(order.id)
        val place = Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 12.5
            longitude = -38.5
            time = System.currentTimeMillis()
        }
        StartRunner.runUntil(60_000) {
            manager.simulateLocation(place)
            StartRunner.server.clientCoords(PHONE) != null
        }
        assertTrue(StartRunner.server.clientCoords(PHONE)!!.contains("12.5"))
    }

    /**
     * The tracking service, started by the main screen for the open order, follows its status in
     * its notification; while the driver waits it opens "I'm coming out" over the lock screen with
     * the status text, and its action asks the stand-in for more time.
     */
    @Test
    fun driverWaitingNotification() {
        val order = newOrder()
        val app = RuntimeEnvironment.getApplication()
        StartRunner.open(StartRunner.launch().second!!)
        var start: Intent? = null
        StartRunner.runUntil { shadowOf(app).nextStartedService?.takeIf { it.component?.className == TrackingService::class.java.name }?.also { start = it } != null }
        val service = Robolectric.buildService(TrackingService::class.java, start).create().startCommand(0, 1).get()
        fun notification() = shadowOf(service).lastForegroundNotification
        StartRunner.runUntil { notification()?.tickerText?.startsWith("Looking for a car") == true }
        socketOpen()
        // A driver's offer, then, once the app has it, that driver.
        StartRunner.server.advanceOrder(order.id)
        StartRunner.runUntil(60_000) { service.trackingServicePresenter.getTrip(order.id)?.auctionInProgress == true }
        StartRunner.server.advanceOrder(order.id)
        StartRunner.runUntil(60_000) { notification()?.tickerText?.startsWith("The driver is on the way to you") == true }
        StartRunner.server.advanceOrder(order.id)
        StartRunner.runUntil(60_000) { notification()?.tickerText?.startsWith("The driver is waiting") == true }
        val notification = notification()!!
        // The full-screen intent is for the lock screen, which "I'm coming out" asks to dismiss.
        shadowOf(app.getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        val screen = StartRunner.open(shadowOf(notification.fullScreenIntent).savedIntent)
        assertEquals(ConfirmDriverActivity::class.java, screen.javaClass)
        val text = screen.findViewById<TextView>(res.R.id.titleText)
        StartRunner.runUntil { text.text?.contains(order.driver!!.get("CarNumber").asString) == true }
        val more = notification.actions.first { it.title == service.getString(res.R.string.addWaitTimeButton) }
        service.onStartCommand(shadowOf(more.actionIntent).savedIntent, 0, 2)
        StartRunner.runUntil { order.extraWaitMinutes == 5 }
    }

    /** When the ride ends, the trip screen offers its receipt. */
    @Test
    fun finishedOrderOffersTheReceipt() {
        val order = newOrder()
        val trip = openTrip(order)
        advanceTo(trip, order, Order.DOING)
        StartRunner.server.advanceOrder(order.id)
        StartRunner.runUntil(60_000) { trip.binding.buttonTertiary.visibility == View.VISIBLE }
    }

    /**
     * With the driver on the way and the arrival within the lead of the server's
     * ValuesForWaitingPanel, the trip screen tells the waiting terms, once for that arrival.
     */
    @Test
    fun waitTimePanel() {
        val parameters = StartRunner.server.state.parameters
        synchronized(StartRunner.server.state) {
            parameters["ValuesForWaitingPanel"] = """{"showNotificationBeforeArrival":5,"standardWaitingTime":5,"freeWaitingTime":3,"pricePerMinute":"0.50 BRL"}"""
        }
        try {
            val order = newOrder()
            val trip = openTrip(order)
            advanceTo(trip, order, Order.DRIVER_SET)
            fun panel() = trip.supportFragmentManager.findFragmentByTag("WAIT_TIME_TAG") as? WaitTimeNotificationPanel
            StartRunner.runUntil { panel()?.view?.findViewById<TextView>(res.R.id.waitTimePrice)?.text?.isNotEmpty() == true }
            val view = panel()!!.requireView()
            assertEquals("3", view.findViewById<TextView>(res.R.id.waitTimeFree).text.toString())
            assertEquals("0.50 BRL", view.findViewById<TextView>(res.R.id.waitTimePrice).text.toString())
            view.findViewById<View>(res.R.id.waitTimeOk).performClick()
            StartRunner.runUntil { panel() == null }
            // The same arrival, loaded again, shows no second panel.
            val shown = trip.getTripController().tripLive.value
            trip.binding.fabRefresh.performClick()
            StartRunner.runUntil { trip.getTripController().tripLive.value !== shown }
            assertTrue(runCatching { StartRunner.runUntil(3_000) { panel() != null } }.isFailure)
        } finally {
            synchronized(StartRunner.server.state) { parameters.remove("ValuesForWaitingPanel") }
        }
    }

    /** The uid that the trip analytics report for an order: its cached trip, found by its id, gives its uid, not its status. */
    @Test
    fun cachedTripGivesItsUid() {
        val store = AppComponent.create(RuntimeEnvironment.getApplication()).analytics
        store.put("Trips", listOf(OrderStatus(id = 7, uid = "u7", statusCode = "DRIVER_SET")))
        assertEquals("u7", TripTitleLookup(store)(7L))
    }

    companion object {
        private var phones = 50115

        /** The user of the last [newOrder]: each test its own, so that no earlier test's app answers on its socket. */
        var PHONE = "9995550115"
            private set

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()

        /** A signed-in user's searching order, made at the stand-in. */
        internal fun newOrder(email: String? = null): Order {
            PHONE = "99955" + phones++
            StartRunner.permissionsAsked()
            StartRunner.signIn(PHONE)
            synchronized(StartRunner.server.state) { StartRunner.server.state.profiles.getOrPut(PHONE) { mutableMapOf() }["Email"] = email }
            // The splash's Hello saves the session's socket settings, as on every start.
            StartRunner.launch()
            val state = StartRunner.server.state
            val route = state.data.addresses.take(2).map { it.deepCopy() }
            val order = Order(state.nextId(), PHONE, route.first().get("CityID").asInt, route, emptyList(), null, null)
            order.price = 12.0
            order.currency = "BRL"
            synchronized(state) { state.orders += order }
            return order
        }

        /** The intent of MainActivityV2.onTripChecked. */
        internal fun openTrip(order: Order): TripActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), TripActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("ride_id", order.id).putExtra("collapse_bottom_sheet", false)
            return StartRunner.open(intent) as TripActivity
        }

        /**
         * Moves the order on at the stand-in until [status], each step once the open trip screen
         * has it from the socket (a server spaces its steps too).
         */
        internal fun advanceTo(trip: TripActivity, order: Order, status: String) {
            StartRunner.runUntil { trip.getTripController().trip.id == order.id }
            socketOpen()
            while (order.statusCode != status) {
                StartRunner.server.advanceOrder(order.id)
                StartRunner.runUntil(60_000) {
                    trip.getTripController().trip.let { it.statusCode == order.statusCode && it.auctionInProgress == (order.offer != null) }
                }
            }
        }

        /** Runs until the order socket is open (it answers a ping). */
        internal fun socketOpen() = StartRunner.runUntil(60_000) {
            StartRunner.server.socketPongs(PHONE).isNotEmpty().also { if (!it) StartRunner.server.pingSocket(PHONE) }
        }
    }
}
