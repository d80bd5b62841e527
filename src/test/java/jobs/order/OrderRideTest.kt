package jobs.order

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.address.model.Coordinate
import app.address.model.RouteAddress
import backend.BackendState
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.trip.TripActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner
import ui.binding2.OptionsFormBinding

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

    /**
     * Job 11, delivery details: the courier tariff (picked first: a switch to it starts the route
     * anew) and its carrier; the route's delivery point opens the delivery panel, which asks again
     * while the description is blank; the description written there goes with the order.
     */
    @Test
    fun deliveryDetailsAreSentWithTheOrder() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550204")
        clickRow(panel.binding.footer.rvCategories, "Courier")
        var carriers: RecyclerView? = null
        StartRunner.runUntil {
            carriers = (panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? DialogFragment)?.dialog?.findViewById(res.R.id.recycler_list)
            carriers != null
        }
        clickRow(carriers!!, "Riverton Couriers")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        val points = panel.binding.content.additionalPoints
        StartRunner.runUntil { points.childCount >= 3 }
        points.getChildAt(2).findViewById<RoutePointView>(res.R.id.routePointView).performPointClick(null)
        var delivery: DeliveryOptionsPanel? = null
        StartRunner.runUntil {
            delivery = panel.childFragmentManager.findFragmentByTag("delivery") as? DeliveryOptionsPanel
            delivery?.view != null
        }
        val form = DeliveryOptionsPanel::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(delivery) as OptionsFormBinding

        form.actionButton.performSectionClick(0)
        OrderPanel.idle(12) // past the button's 1 s debounce
        assertTrue(delivery!!.isAdded)
        form.etComment.setText("Two boxes for Anna, 3rd floor")
        form.actionButton.performSectionClick(0)
        StartRunner.runUntil { !delivery!!.isAdded }
        StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true }
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val order = StartRunner.server.state.orders.drop(before).single()
        assertEquals(listOf(10), order.tariffIds)
        assertEquals("Two boxes for Anna, 3rd floor", order.deliveryInfo?.asJsonObject?.get("info")?.asString)
    }

    /**
     * The gates before an order: signed out (the device has hello's guest key: it prices the
     * route) Order opens the sign-in; with identity required (Hello's flag, GetIdentityRequirements
     * asking for the card) the identity screen; with a required profile field left empty, the
     * required profile. No order reaches the stand-in.
     */
    @Test
    fun orderGatesOpenTheirScreenInsteadOfOrdering() {
        val state = StartRunner.server.state
        state.identityRequired += "9995550206"
        state.requiredOnOrder["9995550207"] = listOf("name")
        listOf(null to LoginActivity::class.java, "9995550206" to CPFActivity::class.java,
            "9995550207" to RequiredProfileActivity::class.java).forEach { (phone, screen) ->
            val before = state.orders.size
            val (main, panel) = OrderPanel.open(phone)
            OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
            OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
            StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true }
            panel.binding.footer.bOrder.performSectionClick(0)
            var opened = emptyList<String?>()
            StartRunner.runUntil {
                opened = opened + generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }
                screen.name in opened
            }
            OrderPanel.idle(10)
            assertEquals(phone, before, state.orders.size)
        }
    }

    /** A route between two cities: the panel's joint-trips button counts the shared rides and opens their search. */
    @Test
    fun intercityRouteOpensTheSharedRidesSearch() {
        val (main, panel) = OrderPanel.open("9995550208")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, RouteAddress(id = 2001, name = "Lake Promenade", house = "5",
            addressID = 2001, cityID = 2, isAddress = 1, title = "Lake Promenade 5", coordinate = Coordinate(49.501, 20.602)))
        val button = panel.binding.bottomPanel.jointTrips
        StartRunner.runUntil { button.isShown && button.tripsCount > 0 }
        OrderPanel.click(button)
        var opened = emptyList<String?>()
        StartRunner.runUntil {
            opened = opened + generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }
            JointTripActivity::class.java.name in opened
        }
    }

    /**
     * A city that takes no orders from the account (Hello's DeniedCreateOrderMessage, calculation
     * disabled): a picked route point shows the denial with the city's text.
     */
    @Test
    fun deniedCityShowsItsMessageWhenAPointIsPicked() {
        StartRunner.server.state.deniedCities[1] = "No orders from Riverton today"
        try {
            val (main, panel) = OrderPanel.open("9995550209")
            OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
            var denied: DeniedCreateOrderPanel? = null
            StartRunner.runUntil {
                denied = panel.childFragmentManager.findFragmentByTag("denied_create_order") as? DeniedCreateOrderPanel
                denied?.view != null
            }
            val text = (denied!!.requireView() as android.view.ViewGroup).getChildAt(0) as android.widget.TextView
            assertEquals("No orders from Riverton today", text.text.toString())
        } finally {
            StartRunner.server.state.deniedCities.remove(1)
        }
    }

    private fun clickRow(list: RecyclerView, text: String) {
        var row: View? = null
        StartRunner.runUntil { OrderPanel.row(list, text)?.also { row = it } != null }
        OrderPanel.click(row!!)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
