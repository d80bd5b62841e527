package jobs.trip

import backend.Order
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import jobs.trip.TrackRideTest.Companion.newOrder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/** The finished ride is rated from its trip screen. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RideEndTest {

    @Test
    fun rateTheRide() {
        val order = newOrder()
        repeat(5) { StartRunner.server.advanceOrder(order.id) }
        assertEquals(Order.CLOSED_OK, order.statusCode)
        // From the finished trip's screen.
        val trip = TrackRideTest.openTrip(order)
        StartRunner.runUntil { trip.getTripController().trip.id == order.id }
        ReviewTripActivity.start(trip, order.id, true)
        val activity = StartRunner.open(shadowOf(trip).nextStartedActivity)
        val button = TripActionsTest.find(activity.window.decorView) { it is TextAccentButton } as TextAccentButton
        button.performSectionClick(0)
        StartRunner.runUntil { order.review != null && activity.isFinishing }
        assertEquals(true, order.review)
        assertTrue(activity.isFinishing)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
