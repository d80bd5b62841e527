package jobs.order

import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.geo2.MapFeatureType
import app.geo2.MapLocation
import backend.PublicApi
import backend.obj
import location.LocationListener2
import com.google.android.material.navigation.NavigationBarView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Address search: the order panel's destination opens the address search; the text typed
 * there is looked up at the stand-in and the picked address goes back to the panel as point 1.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AddressSearchTest {

    @Test
    fun typedAddressIsFoundAndGoesBackAsTheDestination() {
        val search = OrderPanel.searchForDestination("9995550221")
        search.binding.searchInput.requestFocus()
        search.binding.searchInput.setText("Station")
        OrderPanel.idle(30)
        // Row 0 is the header (order without an address); the found addresses follow.
        search.binding.addressList.getChildAt(1).performClick()

        assertEquals("Station Square", OrderPanel.destinationChosen(search)?.name)
    }

    /**
     * Map pin: "Point on map" shows the map; the map moved to the airport is looked up at its
     * centre (GetMapAddressesV2) and the address found there goes back as point 1.
     */
    @Test
    fun addressAtTheMapCentreGoesBackAsTheDestination() {
        val search = OrderPanel.searchForDestination("9995550223")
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

        assertEquals("Airport Terminal", OrderPanel.destinationChosen(search)?.name)
    }

    /**
     * My location: a location fix that comes after the search's map is made is cached; the
     * location button shows the map at that place and the address found there (GetMapAddressesV2
     * at the map's centre) goes back as point 1.
     */
    @Test
    fun addressAtTheUsersPlaceGoesBackAsTheDestination() {
        val search = OrderPanel.searchForDestination("9995550225")
        StartRunner.runUntil { search.mapController != null }
        val airport = OrderPanel.airport.coordinate!!
        // The fix as the device's location tracker hands it on.
        (search.locationCenter as LocationListener2).onLocationUpdated(Location("network").apply {
            latitude = airport.latitude!!
            longitude = airport.longitude!!
        })
        StartRunner.runUntil { search.locationCenter.getCachedLocation() != null }
        search.binding.locationButton.performClick()
        var row: View? = null
        StartRunner.runUntil { row = OrderPanel.row(search.binding.addressList, "Airport Terminal A"); row != null }
        row!!.performClick()
        search.locationCenter.clearLocation()

        assertEquals("Airport Terminal", OrderPanel.destinationChosen(search)?.name)
    }

    /**
     * Feature lookup: a meet point 40 m north of the map's point lies within a 50 m lookup there
     * (the lookup's rectangle is as high as it is wide, both scaled at the point's latitude). No
     * screen that a rider reaches here asks for features, so the case asks the search's own map.
     */
    @Test
    fun featureLookupFindsAMeetPointNorthOfThePointWithinItsRadius() {
        val search = OrderPanel.searchForDestination("9995550229")
        StartRunner.runUntil { search.mapController != null }
        val airport = OrderPanel.airport.coordinate!!
        val north = airport.latitude!! + 40 / 111_320.0
        search.binding.mapContainer.findViewById<MapView>(res.R.id.map).getMapAsync {
            it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(airport.latitude!!, airport.longitude!!)))
            it.style!!.addSource(GeoJsonSource("meetPoints", FeatureCollection.fromFeature(
                Feature.fromGeometry(Point.fromLngLat(airport.longitude!!, north)).apply { addStringProperty("object_type", "BrariTix") })))
            it.style!!.addLayer(SymbolLayer("poi", "meetPoints"))
        }
        val found = search.mapController!!.findFeatures(MapLocation(airport.latitude!!, airport.longitude!!), 50, MapFeatureType.BrariTixAndPoi)

        assertEquals(listOf(north), found.map { it.coordinates.single().latitude })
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
        main.findViewById<NavigationBarView>(res.R.id.bottom_navigation).selectedItemId = res.R.id.tabOrders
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

    /**
     * Meet points: the pickup's comment chip opens the meet point panel, which lists the meet
     * points the stand-in knows at the address (GetMeetPoints); the one picked becomes the
     * pickup's comment in the route. The pickup's meet point is required: an empty one is refused.
     */
    @Test
    fun meetPointPickedAtThePickupGoesIntoTheRoute() {
        val (main, panel) = OrderPanel.open("9995550224")
        val from = panel.binding.content.rpvFrom
        OrderPanel.pick(main, from, 0, OrderPanel.station)
        var chip: View? = null
        StartRunner.runUntil { chip = listOf(res.R.id.cvComment, res.R.id.cComment).map { from.findViewById<View>(it) }.firstOrNull { it.isShown }; chip != null }
        chip!!.performClick()
        var meetPoint: View? = null
        StartRunner.runUntil {
            meetPoint = panel.childFragmentManager.findFragmentByTag("meet_points")?.view?.let(::views)
                ?.firstOrNull { it !is EditText && (it as? TextView)?.text?.toString() == "Station Square 2" }
            meetPoint != null
        }
        val confirm = views(meetPoint!!.rootView).first { it is Button }
        confirm.performClick()
        assertNotNull(views(meetPoint!!.rootView).filterIsInstance<EditText>().first().error)
        meetPoint!!.performClick()
        confirm.performClick()
        StartRunner.runUntil { from.findViewById<TextView>(res.R.id.tvComment).text.toString() == "Station Square 2" }
    }

    private fun views(root: View): List<View> = listOf(root) + (root as? ViewGroup)?.children?.toList().orEmpty().flatMap(::views)

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
