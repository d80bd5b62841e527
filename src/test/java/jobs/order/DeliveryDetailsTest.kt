package jobs.order

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.view.children
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.feature.order_service.OrderServiceFragment
import jobs.wallet.WalletRunner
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
 * A courier order's sender and recipient: the meet point panel of the pickup asks for the
 * sender's name and phone, that of the drop-off for the recipient's, on a new order with empty
 * fields; what is typed there goes with the order's delivery info.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DeliveryDetailsTest {

    /** Drawn at a phone's size, the parcel's description field shows its title (the delivery point's) above the Save button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun senderAndRecipientTypedInTheAppGoWithTheOrder() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550243")
        OrderPanel.chooseTariff(panel, "Courier", "Riverton Couriers")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        contacts(panel, 0, "Gate 2", "Anna Sender", "9995550301")
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        contacts(panel, 1, "Main door", "Boris Recipient", "9995550302")

        val (delivery, form) = OrderPanel.deliveryOptions(panel)
        val sheet = delivery.dialog!!.window!!.decorView
        val drawn = Bitmap.createBitmap(sheet.width, sheet.height, Bitmap.Config.ARGB_8888)
        repeat(15) { OrderPanel.idle(1); drawn.eraseColor(0); sheet.draw(Canvas(drawn)) }
        assertEquals(form.etComment, form.inputLayout.editText)
        assertEquals("What to deliver", form.inputLayout.hint?.toString())
        val (field, save) = listOf(form.inputLayout, form.actionButton).map { Rect().also(it::getGlobalVisibleRect) }
        assertTrue(WalletRunner.showsOn(drawn, form.inputLayout) && WalletRunner.showsOn(drawn, form.actionButton))
        assertTrue("the field lies above the Save button", field.bottom <= save.top)
        form.etComment.setText("A box of books")
        OrderPanel.idle(12) // past the button's 1 s debounce
        form.actionButton.performSectionClick(0)
        StartRunner.runUntil { !delivery.isAdded }
        StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true }
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val info = StartRunner.server.state.orders.drop(before).single().deliveryInfo!!.asJsonObject
        assertEquals(
            listOf("Anna Sender", "9995550301", "Boris Recipient", "9995550302"),
            listOf("senderName", "senderPhone", "recipientName", "recipientPhone").map { info.get(it)?.asString }
        )
    }

    /**
     * The route point's comment chip (in the route list, else the point's own view) opens its meet
     * point panel: the meet point, then the two contact fields. A click within the chip's 1 s
     * debounce is dropped, so it clicks again while no panel is open.
     */
    private fun contacts(panel: OrderServiceFragment, index: Int, meetPoint: String, name: String, phone: String) {
        var fields: List<EditText> = emptyList()
        var tries = 0
        StartRunner.runUntil {
            fields = panel.childFragmentManager.findFragmentByTag("meet_points")?.view?.let(::views)?.filterIsInstance<EditText>().orEmpty()
            if (fields.isEmpty() && tries++ % 10 == 0) {
                val row = panel.binding.content.additionalPoints.getChildAt(index)?.findViewById<RoutePointView>(res.R.id.routePointView)
                val point = if (tries % 20 == 1) row else listOf(panel.binding.content.rpvFrom, panel.binding.content.rpvTo)[index]
                val chip = listOf(res.R.id.cvComment, res.R.id.cComment).mapNotNull { point?.findViewById<View>(it) }.firstOrNull { it.isShown }
                chip?.performClick()
            }
            fields.size == 3
        }
        fields.zip(listOf(meetPoint, name, phone)).forEach { (field, text) -> field.setText(text) }
        views(fields[0].rootView).first { it is Button }.performClick()
        StartRunner.runUntil { panel.childFragmentManager.findFragmentByTag("meet_points") == null }
    }

    private fun views(root: View): List<View> = listOf(root) + (root as? ViewGroup)?.children?.toList().orEmpty().flatMap(::views)

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
