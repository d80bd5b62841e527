package jobs.order

import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner
import ui.binding2.PriceFormBinding

/**
 * Job 10, extra options: the order panel's options button opens the additional options screen
 * of the current order; the comment written there is offered to the stand-in (OfferFromComment),
 * goes back with it and is sent with the order.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AdditionalOptionsTest {

    @Test
    fun commentWrittenInTheOptionsIsSentWithTheOrder() {
        val (main, panel) = OrderPanel.open("9995550211")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        OrderPanel.click(panel.binding.footer.bTime)
        OrderPanel.idle()
        val started = OrderPanel.started(main, AdditionalOptionsActivity::class.java)

        val screen = Robolectric.buildActivity(AdditionalOptionsActivity::class.java, started).setup()
        OrderPanel.idle()
        val binding = AdditionalOptionsActivity::class.java.getDeclaredField("binding")
            .apply { isAccessible = true }.get(screen.get()) as PriceFormBinding
        binding.headerSection.comment.setText("Gate 3")
        OrderPanel.idle()
        screen.get().onBackPressed()
        screen.pause().stop().destroy()
        shadowOf(main).receiveResult(started, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
        // The panel takes the options back on the IO threads: slower when other tests run beside.
        OrderPanel.idle(120)
        panel.binding.footer.bOrder.performSectionClick(0)
        OrderPanel.idle(40)

        assertEquals("Gate 3", StartRunner.server.state.orders.single().comment)
        // The location-off panel's options edit the order being written: the comment went to OfferFromComment too.
        assertEquals(listOf("9995550211" to "Gate 3"), StartRunner.server.state.commentOffers)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
