package jobs.order

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dto6.ServiceDialog
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.Option
import jobs.profile.madeAgain
import jobs.trip.TrackRideTest
import jobs.wallet.WalletRunner
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner
import ui.binding2.PriceFormBinding

/**
 * Extra options: the order panel's options button (its details, "Options") opens the additional options screen
 * of the current order; the comment written there is offered to the stand-in (OfferFromComment),
 * goes back with it when the price button's Save is tapped, and is sent with the order.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AdditionalOptionsTest {

    @Test
    fun commentWrittenInTheOptionsIsSentWithTheOrder() {
        val order = orderWithOptions("9995550211") { binding ->
            // Without Hello's Order4OtherPhones the other person's phone is not offered.
            assertFalse(binding.headerSection.phone.isShown)
            binding.headerSection.comment.setText("Gate 3")
        }

        assertEquals("Gate 3", order.comment)
        // The location-off panel's options edit the order being written: the comment went to OfferFromComment too.
        assertEquals(listOf("9995550211" to "Gate 3"), StartRunner.server.state.commentOffers)
    }

    /**
     * Another passenger: where Hello lets the account order for others, the phone typed in the options goes with the order.
     * Drawn at a phone's size, the "Options" toolbar stands on top, and the phone field under it says whose phone it asks for.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun otherPersonsPhoneIsSentWithTheOrder() {
        StartRunner.server.state.orderForOthers += "9995550212"
        val order = orderWithOptions("9995550212") { binding ->
            assertTrue(binding.headerSection.phone.isShown)
            val screen = binding.root.context as AdditionalOptionsActivity
            val drawn = StartRunner.drawn(screen)
            fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]
            val toolbar = binding.footerSection.toolbar
            assertEquals(top(screen.findViewById(android.R.id.content)), top(toolbar))
            assertTrue(WalletRunner.showsOn(drawn, toolbar) && top(toolbar) + toolbar.height <= top(binding.headerSection.comment))
            val phone = binding.headerSection.phoneLayout
            assertEquals(screen.getString(res.R.string.otherPassengerPhone), phone.hint?.toString())
            assertTrue(WalletRunner.showsOn(drawn, phone) && top(binding.headerSection.comment) < top(phone))
            binding.headerSection.phone.setText("+9995550300123")
        }

        assertEquals("9995550300123", order.anotherPhone)
    }

    /**
     * A running trip's service with several options opens the trip's options dialog (RecreateOptionsDialog); the trip
     * screen made again from its saved state while it is shown comes back with the dialog instead of the app stopping.
     */
    @Test
    fun tripOptionsDialogComesBackWhenTheTripScreenIsMadeAgain() {
        val order = TrackRideTest.newOrder()
        val trip = TrackRideTest.openTrip(order)
        StartRunner.runUntil { trip.getTripController().trip.id == order.id }
        val seats = Option(id = 2, name = "Child seats", type = "integer")
        trip.lifecycleScope.launch { trip.awaitChipDetails(ServiceDialog("SEATS", title = "Seats", options = listOf(seats, seats.clone()))) }
        fun dialog(screen: TripActivity) = screen.supportFragmentManager.findFragmentByTag("OPTIONS_TAG") as? RecreateOptionsDialog
        StartRunner.runUntil { dialog(trip)?.dialog != null }
        val again = madeAgain(trip) as TripActivity

        StartRunner.runUntil { dialog(again)?.dialog?.isShowing == true }
    }

    /**
     * Signed in as [phone], the route picked, the options screen opened and [fill]ed, then saved by a tap through the
     * window on its price button's word, shown whole beside the price; the order it sends.
     */
    private fun orderWithOptions(phone: String, fill: (PriceFormBinding) -> Unit): backend.Order {
        val (main, panel) = OrderPanel.open(phone)
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        // The route priced and its payment shown first, as a user sees them before opening the options.
        StartRunner.runUntil { panel.orderViewModel.calculateDataset.value?.hasPrice == true && panel.orderViewModel.selectedPaymentMethod.value != null }
        val details = panel.binding.footer.bDetails
        assertEquals("Options", details.findViewById<android.widget.TextView>(res.R.id.tvText).text.toString())
        OrderPanel.click(details)
        OrderPanel.idle()
        val started = OrderPanel.started(main, AdditionalOptionsActivity::class.java)
        val filled = panel.orderViewModel.optionsCount.value ?: 0

        val screen = Robolectric.buildActivity(AdditionalOptionsActivity::class.java, started).setup()
        OrderPanel.idle()
        val binding = AdditionalOptionsActivity::class.java.getDeclaredField("binding")
            .apply { isAccessible = true }.get(screen.get()) as PriceFormBinding
        fill(binding)
        OrderPanel.idle()
        val save = binding.priceButton.findViewById<TextView>(android.R.id.text1)
        assertEquals(screen.get().getString(res.R.string.save), save?.text?.toString())
        val price = binding.priceButton.findViewById<TextView>(res.R.id.priceTitle)
        StartRunner.runUntil { price.text.isNotEmpty() }
        assertTrue(OrderPanel.wholeWord(save) && OrderPanel.wholeWord(price))
        OrderPanel.tap(screen.get(), save)
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        shadowOf(main).receiveResult(started, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
        // The panel takes the options back on the IO threads, then counts the filled ones.
        StartRunner.runUntil { (panel.orderViewModel.optionsCount.value ?: 0) > filled }
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.any { it.phone == phone } }
        return StartRunner.server.state.orders.single { it.phone == phone }
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
