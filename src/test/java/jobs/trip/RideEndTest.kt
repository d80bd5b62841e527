package jobs.trip

import backend.Order
import backend.PublicApi
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import jobs.mainscr.Drive
import jobs.order.OrderPanel
import jobs.trip.TrackRideTest.Companion.newOrder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/** The finished ride is rated from its trip screen, with one of the tags that the stand-in offers. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RideEndTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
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
        // The tags of the rating's kind (hello's ReviewPositive or ReviewNegative): a tap on the first one picks it.
        val tag = StartRunner.server.state.data.reviewTags[next!!.getBooleanExtra("extraLike", false)]!!.first()
        StartRunner.drawn(activity)
        val row = Drive.withText(activity.window.decorView, tag.get("Value").asString)
        assertTrue("the tag is offered", row?.isShown == true)
        OrderPanel.tap(activity, row!!)
        val button = TripActionsTest.find(activity.window.decorView) { it is TextAccentButton } as TextAccentButton
        StartRunner.drawn(activity)
        OrderPanel.tap(activity, button)
        StartRunner.runUntil { order.review != null && activity.isFinishing }
        assertEquals(true, order.review)
        assertEquals(listOf(tag.get("Key").asString), PublicApi.reviewKeys[order.id])
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
