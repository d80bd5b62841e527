package jobs.order

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.address.model.Coordinate
import app.address.model.RouteAddress
import com.priravik.feature.widget.OrderActionButtonView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/**
 * What the order panels show, once loaded and once a route is picked (Harbour Road 7 -> Oak
 * Avenue 14, 2.7 km): the location-off panel's payment button, its order button and its buttons'
 * words, and the time and distance under the destination.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class OrderPanelViewsTest {

    private val harbour = RouteAddress(id = 1004, name = "Harbour Road", house = "7", addressID = 1004, cityID = 1, isAddress = 1,
        title = "Harbour Road 7", coordinate = Coordinate(50.0121, 20.0302))
    private val oak = RouteAddress(id = 1005, name = "Oak Avenue", house = "14", addressID = 1005, cityID = 1, isAddress = 1,
        title = "Oak Avenue 14", coordinate = Coordinate(49.989, 20.0175))

    /** The order screen's views are saved and restored as a rotation does, without a clash of their ids. */
    @Test
    fun orderScreenViewsComeBackAsOnARotation() {
        val screen = OrderPanel.open("9995550249").second.requireView()
        val state = SparseArray<Parcelable>()
        screen.saveHierarchyState(state)
        screen.restoreHierarchyState(state)
    }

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

        OrderPanel.tap(main, label)
        StartRunner.runUntil { (panel.childFragmentManager.findFragmentByTag("payment_methods") as? DialogFragment)?.view != null }
    }

    /**
     * The location-off panel's order button, scrolled to and drawn at a phone's size: its word and
     * the price (the tariff's prefix, then the price) show on it, and a tap on the price orders.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun orderButtonOfTheLocationOffPanelShowsItsWordAndPriceAndOrders() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550252")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, harbour)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, oak)
        val button = panel.binding.footer.bOrder
        val price = button.findViewById<TextView>(res.R.id.priceTitle)
        StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true && price.isShown && price.text.startsWith("from") }
        assertEquals("from 5.18", price.text.toString())
        button.requestRectangleOnScreen(Rect(0, 0, button.width, button.height), true)
        val drawn = StartRunner.drawn(main)
        val word = button.findViewById<TextView>(android.R.id.text1)
        assertEquals("Order", word.text.toString())
        assertTrue("the word is drawn", drawnWhole(drawn, word))
        assertTrue("the price is drawn", drawnWhole(drawn, price))

        OrderPanel.tap(main, price)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }
    }

    /**
     * The location-off panel drawn at a phone's size once loaded: each of its action buttons that
     * shows has its word (no empty box).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun locationOffPanelShowsNoEmptyButton() {
        val (main, panel) = OrderPanel.open("9995550254")
        val payment = panel.binding.footer.bPayment.findViewById<TextView>(res.R.id.tvText)
        StartRunner.runUntil { payment.isShown && payment.text.isNotEmpty() }
        StartRunner.drawn(main)
        val empty = buttons(panel.requireView())
            .filter { it.isShown && it.height > 0 && it.findViewById<TextView>(res.R.id.tvText).text.isEmpty() }
        assertEquals(emptyList<String>(), empty.map { it.resources.getResourceEntryName(it.id) })
        // No route is priced yet: the order button shows its word without the price.
        val word = panel.binding.footer.bOrder.findViewById<TextView>(android.R.id.text1)
        assertTrue("the order button's word is drawn", word.isShown && word.width > 0)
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

    /** The view shows whole in the window and its drawn area holds more than one colour: its text on its ground. */
    private fun drawnWhole(drawn: Bitmap, view: View): Boolean {
        val area = Rect()
        if (!view.getGlobalVisibleRect(area) || area.isEmpty || area.width() != view.width || area.height() != view.height) return false
        val pixels = IntArray(area.width() * area.height())
        drawn.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height())
        return pixels.distinct().size > 1
    }

    private fun buttons(view: View): List<OrderActionButtonView> = when (view) {
        is OrderActionButtonView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
