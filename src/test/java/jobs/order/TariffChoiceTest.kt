package jobs.order

import backend.BackendState
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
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

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
