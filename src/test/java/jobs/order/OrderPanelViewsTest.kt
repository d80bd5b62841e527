package jobs.order

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.address.model.Coordinate
import app.address.model.RouteAddress
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * What the order panels show once a route is picked (Harbour Road 7 -> Oak Avenue 14, 2.7 km):
 * the location-off panel's payment button, its price and the time and distance under the
 * destination.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class OrderPanelViewsTest {

    private val harbour = RouteAddress(id = 1004, name = "Harbour Road", house = "7", addressID = 1004, cityID = 1, isAddress = 1,
        title = "Harbour Road 7", coordinate = Coordinate(50.0121, 20.0302))
    private val oak = RouteAddress(id = 1005, name = "Oak Avenue", house = "14", addressID = 1005, cityID = 1, isAddress = 1,
        title = "Oak Avenue 14", coordinate = Coordinate(49.989, 20.0175))

    /** The payment button, scrolled to as a user would, shows its method; a tap on it lists the payment methods. */
    @Test
    fun paymentButtonOfTheLocationOffPanelShowsAndOpensThePaymentMethods() {
        val (main, panel) = OrderPanel.open("9995550251")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, harbour)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, oak)
        val label = panel.binding.footer.bPayment.findViewById<TextView>(res.R.id.tvText)
        StartRunner.runUntil { label.isShown && label.text.toString() == "Cash" }
        label.requestRectangleOnScreen(Rect(0, 0, label.width, label.height), true)
        OrderPanel.idle(2)
        val shown = Rect()
        assertTrue("the payment button shows", label.getGlobalVisibleRect(shown) && label.height > 0 && shown.height() == label.height)

        tap(main.window.decorView, shown.exactCenterX(), shown.exactCenterY())
        StartRunner.runUntil { (panel.childFragmentManager.findFragmentByTag("payment_methods") as? DialogFragment)?.view != null }
    }

    /** The location-off panel's price: the tariff's prefix, then the price. */
    @Test
    fun priceOfTheLocationOffPanelFollowsTheTariffsPrefix() {
        val (main, panel) = OrderPanel.open("9995550252")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, harbour)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, oak)
        StartRunner.runUntil { OrderPanel.priceTitle(panel.binding.headerBlock.priceButton)?.startsWith("from") == true }
        assertEquals("from 5.18", OrderPanel.priceTitle(panel.binding.headerBlock.priceButton))
    }

    /** Under the destination: the trip's minutes and its kilometres to one decimal. */
    @Test
    fun tripTimeAndDistanceShowUnderTheDestination() {
        val (main, binding) = OrderPanel.openWithLocation("9995550253")
        OrderPanel.pick(main, binding.routeStart, 0, harbour)
        OrderPanel.pick(main, binding.routeEnd, 1, oak)
        val hint = binding.routeEnd.findViewById<TextView>(res.R.id.tvRemainingTrip)
        StartRunner.runUntil { hint.isShown }
        assertEquals("5 min, 2.7 km left", hint.text.toString())
    }

    /** A finger's tap at ([x], [y]) of the window: the view found there takes it. */
    private fun tap(window: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            window.dispatchTouchEvent(event)
            event.recycle()
        }
        OrderPanel.idle(2)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
