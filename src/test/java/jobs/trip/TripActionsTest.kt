package jobs.trip

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Order
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivity
import com.priravik.priravik.feature.trip.speedup.SpeedUpSearchPanel
import jobs.trip.TrackRideTest.Companion.idleUntil
import jobs.trip.TrackRideTest.Companion.newOrder
import jobs.trip.TrackRideTest.Companion.openTrip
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

/** The actions of the trip screen: cancel with a reason, speed up the search, e-mail the receipt. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TripActionsTest {

    private fun shown(order: Order): TripActivity {
        val activity = openTrip(order)
        idleUntil { activity.getTripController().trip.id == order.id }
        return activity
    }

    @Test
    fun cancelWithAReason() {
        val order = newOrder()
        val activity = shown(order)
        activity.binding.buttonPrimaryMain.performClick()
        var panel: CancelReasonsPanel? = null
        var reasons: RecyclerView? = null
        idleUntil {
            panel = activity.supportFragmentManager.findFragmentByTag("CANCEL_REASONS_TAG") as? CancelReasonsPanel
            reasons = panel?.view?.let { find(it) { v -> v is RecyclerView && (v.adapter?.itemCount ?: 0) > 1 } } as? RecyclerView
            reasons != null
        }
        // The stand-in's reasons of a searching order, and the panel's own "close".
        assertEquals(4, reasons!!.adapter!!.itemCount)
        reasons!!.measure(0, 0)
        reasons!!.layout(0, 0, 1000, 2000)
        reasons!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { order.closed }
        assertEquals(Order.CLOSED_CANCEL, order.statusCode)
        assertEquals("CHANGED_PLANS", order.cancelType)
    }

    /** With a driver on the way the cancel button opens the fee screen; its "cancel and pay" cancels at the stand-in. */
    @Test
    fun cancelWithAFee() {
        val order = newOrder()
        repeat(2) { StartRunner.server.advanceOrder(order.id) }
        val activity = shown(order)
        activity.binding.buttonPrimaryMain.performClick()
        var next: android.content.Intent? = null
        idleUntil {
            next = shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == CancelTripPenaltyActivity::class.java.name } ?: next
            next != null
        }
        assertEquals(CancelTripPenaltyActivity::class.java.name, next!!.component!!.className)
        val penalty = StartRunner.open(next!!) as CancelTripPenaltyActivity
        var items: RecyclerView? = null
        idleUntil {
            items = find(penalty.window.decorView) { it is RecyclerView && (it.adapter?.itemCount ?: 0) == 2 } as? RecyclerView
            items != null
        }
        items!!.measure(0, 0)
        items!!.layout(0, 0, 1000, 2000)
        find(items!!.findViewHolderForAdapterPosition(0)!!.itemView) { it.hasOnClickListeners() }!!.performClick()
        idleUntil { order.closed }
        assertEquals("CANCEL_WITH_PENALTY", order.cancelType)
    }

    @Test
    fun speedUpTheSearch() {
        val order = newOrder()
        val activity = shown(order)
        activity.binding.buttonSecondary.performClick()
        var panel: SpeedUpSearchPanel? = null
        idleUntil {
            panel = activity.supportFragmentManager.findFragmentByTag("SPEED_UP_TAG") as? SpeedUpSearchPanel
            panel?.view != null
        }
        val view = panel!!.requireView()
        view.findViewById<View>(res.R.id.speedUpManually).performClick()
        view.findViewById<View>(res.R.id.speedUpPlus).performClick()
        val steps = view.findViewById<TextView>(res.R.id.speedUpCount).text.toString().toInt()
        view.findViewById<View>(res.R.id.speedUpConfirm).performClick()
        idleUntil { order.price > 12.0 }
        // Each step the client adds is the stand-in's Manually.Step (0.5).
        assertEquals(12.0 + steps * 0.5, order.price, 0.001)
    }

    @Test
    fun emailTheReceipt() {
        val order = newOrder(email = "rider@example.org")
        order.statusCode = Order.CLOSED_OK
        order.closed = true
        val activity = shown(order)
        activity.binding.buttonTertiary.performClick()
        val sent = activity.getString(res.R.string.receiptSent)
        idleUntil { find(activity.window.decorView) { it is TextView && it.text?.toString() == sent } != null }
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
