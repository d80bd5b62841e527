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
        val trip = TrackRideTest.openTrip(order)
        TrackRideTest.advanceTo(trip, order, Order.DOING)
        // The trip screen asks for the rating once the ride is over.
        shadowOf(trip).clearNextStartedActivities()
        StartRunner.server.advanceOrder(order.id)
        var next: android.content.Intent? = null
        StartRunner.runUntil {
            next = shadowOf(trip).nextStartedActivity?.takeIf { it.component?.className == ReviewTripActivity::class.java.name } ?: next
            next != null
        }
        assertEquals(order.id, next!!.getLongExtra("extraTripId", -1))
        val activity = StartRunner.open(next!!)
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
