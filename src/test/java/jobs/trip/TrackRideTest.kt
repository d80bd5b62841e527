package jobs.trip

import android.content.Intent
import android.os.Looper
import backend.Order
import com.priravik.priravik.feature.trip.TripActivity
import java.time.Duration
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
class TrackRideTest {

    /** The trip screen, opened the way MainActivityV2.onTripChecked does, shows the order's status and follows it on the socket. */
    @Test
    fun tripScreenFollowsTheStatus() {
        val order = newOrder()
        val activity = openTrip(order)
        val status = activity.binding.subtitleText
        idleUntil { status.text?.toString() == "Looking for a car" }
        assertEquals("Looking for a car", status.text.toString())
        // The order socket is open (it answers a ping) before the stand-in moves the order on.
        idleUntil { StartRunner.server.socketPongs(PHONE).isNotEmpty().also { if (!it) StartRunner.server.pingSocket(PHONE) } }
        StartRunner.server.advanceOrder(order.id)
        StartRunner.server.advanceOrder(order.id)
        idleUntil { status.text?.toString() == "The driver is on the way to you" }
        assertEquals("The driver is on the way to you", status.text.toString())
    }

    companion object {
        const val PHONE = "9995550115"

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()

        /** A signed-in user's searching order, made at the stand-in. */
        internal fun newOrder(email: String? = null): Order {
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

        internal fun idleUntil(timeoutMillis: Long = 20_000, done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + timeoutMillis
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(30)
            }
        }
    }
}
