package jobs.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.address.model.RouteAddress
import backend.PublicApi
import backend.obj
import com.google.android.material.navigation.NavigationBarView
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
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

    /**
     * Map pin: "Point on map" shows the map; the map moved to the airport is looked up at its
     * centre (GetMapAddressesV2) and the address found there goes back as point 1.
     */
    @Test
    fun addressAtTheMapCentreGoesBackAsTheDestination() {
        val (main, panel) = OrderPanel.open("9995550223")
        panel.binding.content.rpvTo.performPointClick(null)
        OrderPanel.idle()
        val search = StartRunner.open(OrderPanel.started(main, AddressSearchActivity::class.java)) as AddressSearchActivity
        OrderPanel.idle()
        OrderPanel.click(search.findViewById(res.R.id.addressOnMap))
        var map: MapView? = null
        StartRunner.runUntil { OrderPanel.idle(2); map = search.binding.mapContainer.findViewById(res.R.id.map); map != null }
        val airport = OrderPanel.airport.coordinate!!
        map!!.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(airport.latitude!!, airport.longitude!!))) }
        StartRunner.runUntil {
            OrderPanel.idle(2)
            search.viewModel.stateLiveData.value?.fromPoint?.latitude == airport.latitude && search.binding.addressList.childCount > 1
        }
        search.binding.addressList.getChildAt(1).performClick()

        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals(1, result.getIntExtra("point", -1))
        assertEquals("Airport Terminal", result.getParcelableExtra<RouteAddress>("address")?.name)
    }

    /**
     * Clear history: the home tab's places section asks (a dialog) and clears the addresses the
     * user went to at the stand-in (ClearHistoryAddresses).
     */
    @Test
    fun addressHistoryIsClearedFromTheHomeTab() {
        val phone = "9995550222"
        val state = StartRunner.server.state
        val home = PublicApi.addressJson(state.data.addresses[0])
        synchronized(state) {
            state.history[phone] = mutableListOf(home)
            state.favorites[phone] = mutableListOf(obj("ID" to state.nextId(), "Name" to "Home", "Tariffs" to listOf(1),
                "Position" to 0, "Type" to 2, "Route" to listOf(home)))
        }
        StartRunner.permissionsAsked()
        StartRunner.signIn(phone)
        val main = StartRunner.open(StartRunner.launch().second!!) as FragmentActivity
        main.findViewById<NavigationBarView>(res.R.id.bottom_navigation).selectedItemId = res.R.id.tabHome
        var clear: View? = null
        StartRunner.runUntil { clear = main.findViewById<View>(res.R.id.button_action)?.takeIf { it.isShown }; clear != null }
        clear!!.performClick()
        var dialog: View? = null
        StartRunner.runUntil {
            dialog = (main.supportFragmentManager.fragments.first().childFragmentManager
                .findFragmentByTag("FRAGMENT_DIALOG_TAG") as? DialogFragment)?.dialog?.window?.decorView
            dialog != null
        }
        OrderPanel.click(generateSequence(listOf(dialog!!)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.ifEmpty { null } }
            .flatten().first { (it as? TextView)?.text?.toString() == main.getString(res.R.string.clear) })
        StartRunner.runUntil { synchronized(state) { state.history[phone] == null } }
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
