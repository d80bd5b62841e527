package jobs.order

import backend.BackendState
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.trip.TripActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Job 8, order a ride: on the main screen's order panel the route's two points are picked in the
 * address search, the price is asked of the stand-in (CalculatePrice), the order button creates
 * the order there and the trip screen opens; with location granted the panel shows that price.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class OrderRideTest {

    @Test
    fun pickedRouteIsPricedOrderedAndOpensTheTrip() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550201")
        val search = OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        assertEquals(AddressSearchActivity::class.java.name, search.component?.className)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }
        OrderPanel.idle(20)

        val order = StartRunner.server.state.orders.drop(before).single()
        assertEquals(listOf(1001, 1003), order.route.map { it.get("ID").asInt })
        val trip = shadowOf(main).nextStartedActivity
        assertEquals(TripActivity::class.java.name, trip.component?.className)
    }

    @Test
    fun withLocationGrantedThePanelPricesThePickedRoute() {
        val before = StartRunner.server.state.orders.size
        val (main, binding) = OrderPanel.openWithLocation("9995550202")
        OrderPanel.pick(main, binding.routeStart, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, binding.routeEnd, 1, OrderPanel.station)

        val price = OrderPanel.priceTitle(binding.priceButton)
        binding.priceButton.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val order = StartRunner.server.state.orders.drop(before).single()
        assertEquals(BackendState.money(order.price, order.currency), price)
    }

    @Test
    fun orderWithoutDestinationIsNotSent() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550203")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        panel.binding.footer.bOrder.performSectionClick(0)
        OrderPanel.idle(20)

        assertEquals(before, StartRunner.server.state.orders.size)
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(opened.toString(), TripActivity::class.java.name in opened)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
