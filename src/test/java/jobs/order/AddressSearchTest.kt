package jobs.order

import android.app.Activity
import app.address.model.RouteAddress
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Job 9, address search: the order panel's destination opens the address search; the text typed
 * there is looked up at the stand-in and the picked address goes back to the panel as point 1.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AddressSearchTest {

    @Test
    fun typedAddressIsFoundAndGoesBackAsTheDestination() {
        val (main, panel) = OrderPanel.open("9995550221")
        panel.binding.content.rpvTo.performPointClick(null)
        OrderPanel.idle()
        val search = StartRunner.open(OrderPanel.started(main, AddressSearchActivity::class.java)) as AddressSearchActivity
        search.binding.searchInput.requestFocus()
        search.binding.searchInput.setText("Station")
        OrderPanel.idle(30)
        // Row 0 is the header (order without an address); the found addresses follow.
        search.binding.addressList.getChildAt(1).performClick()

        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals(1, result.getIntExtra("point", -1))
        assertEquals("Station Square", result.getParcelableExtra<RouteAddress>("address")?.name)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
