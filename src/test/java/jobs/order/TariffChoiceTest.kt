package jobs.order

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.route.point.PointMeta
import app.route.point.RouteMeta
import backend.BackendState
import com.priravik.priravik.data.OrderRepositoryImpl
import com.priravik.priravik.feature.order.CategoryClickCoroutine
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.struct.Tariff
import dto.route.RouteAddressDto
import jobs.profile.madeAgain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import res.R
import start.StartRunner

/**
 * Choosing a tariff other than the default: its row in the panel's tariff list opens the carriers
 * panel (PriravikCarriersPanel) with the stand-in's carriers of that tariff; the carrier picked
 * there applies the tariff, the route is priced with it and the order goes with it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TariffChoiceTest {

    @Test
    fun comfortPickedThroughItsCarrierIsPricedAndOrdered() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550241")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        OrderPanel.chooseTariff(panel, "Comfort", "Riverton Comfort Cars")

        val data = StartRunner.server.state.data
        val km = BackendState.routeKm(listOf(1001, 1003).map { id -> data.addresses.first { it.get("ID").asInt == id } })
        val comfort = BackendState.money(BackendState.price(data.tariff(2), km), "EUR")
        // The panel shows the chosen tariff's price for the route (its amount, after the tariff's prefix).
        StartRunner.runUntil {
            panel.orderViewModel.canCreateOrder.value == true &&
                OrderPanel.priceTitle(panel.binding.headerBlock.priceButton).orEmpty().endsWith(comfort.substringBefore(' '))
        }
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val order = StartRunner.server.state.orders.drop(before).single()
        assertEquals(listOf(2), order.tariffIds)
        assertEquals(comfort, BackendState.money(order.price, order.currency))
    }

    /**
     * A tariff that takes fewer points than the route holds (OrderInteractorImpl hands it on
     * through updateBookings) trims the route to its maxPoints: the tariff's own rows stay, then
     * the filled stops in order, the last row's among them while there is room.
     */
    @Test
    fun tariffWithFewerPointsTrimsTheRouteToItsMaxPoints() {
        val repository = OrderRepositoryImpl(CoroutineScope(Dispatchers.Unconfined))
        val tariff = Tariff(routeMeta = RouteMeta(mutableListOf(PointMeta(), PointMeta()), maxPoints = 4))
        val stops = (1..6).map { RouteAddressDto(id = it) }
        fun trimmed(route: List<RouteAddressDto?>): List<RouteAddressDto?> {
            repository.saveMenuItems(route)
            repository.updateBookings(listOf(tariff))
            return repository.observeCurrentCity().value.routeList
        }
        assertEquals(listOf(stops[0], stops[1], stops[2], stops[5]), trimmed(listOf(stops[0], stops[1], stops[2], null, null, stops[5])))
        assertEquals(stops.take(4), trimmed(stops))
    }

    /**
     * The carriers panel made again as the fragment manager makes it when the screen is made again (by its class
     * name, with its saved arguments): it comes back with the tariff's carriers instead of the app stopping.
     */
    @Test
    fun carriersPanelMadeAgainFromItsNameShowsTheCarriers() {
        val (main, panel) = OrderPanel.open("9995550244")
        OrderPanel.clickRow(panel.binding.footer.rvCategories, "Comfort")
        var shown: DialogFragment? = null
        StartRunner.runUntil { shown = panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? DialogFragment; shown?.dialog != null }
        val again = panel.childFragmentManager.fragmentFactory.instantiate(main.classLoader, shown!!.javaClass.name) as DialogFragment
        again.arguments = shown!!.arguments
        shown!!.dismiss()
        again.show(panel.childFragmentManager, "FRAGMENT_DIALOG_TAG")
        var carriers: RecyclerView? = null
        StartRunner.runUntil { carriers = again.dialog?.findViewById(R.id.recycler_list); carriers != null }
        StartRunner.runUntil { OrderPanel.row(carriers!!, "Riverton Comfort Cars") != null }
    }

    /**
     * A category's tariffs panel (opened as the category link opens it) shown while the main screen is made again from its
     * saved state: the panel comes back listing the category's tariffs instead of the app stopping.
     */
    @Test
    fun tariffsPanelShownWhenTheScreenIsMadeAgainListsTheTariffs() {
        val (main, _) = OrderPanel.openWithLocation("9995550245")
        val panel = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first() as OrderPanelFragment
        panel.lifecycleScope.launch {
            val car = panel.tariffsViewModel.getTariffCategoryFromDeeplink(Uri.parse("https://app.example/order?category=CAR"))
            CategoryClickCoroutine(panel, car!!).execute()
        }
        fun tariffs(screen: FragmentActivity) = (screen.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager
            ?.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? TariffsPanel)?.dialog?.window?.decorView?.let(::list)
        StartRunner.runUntil { tariffs(main) != null }
        val again = madeAgain(main)
        StartRunner.runUntil { tariffs(again)?.let { OrderPanel.row(it, "Comfort") } != null }
    }

    private fun list(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
