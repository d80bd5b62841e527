package jobs.mainscr

import android.content.Intent
import android.graphics.RectF
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Order
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.main.MainPresenterImpl
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.utils.applinks.AppLinkActivity
import com.priravik.priravik.utils.applinks.DeepLinkRouter
import jobs.order.OrderPanel
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.maps.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner
import res.R.id as ViewIds

/** The main screen's menu tab, with the signed-in account (its header opens the profile), and its entries. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MainScreenTest {

    @Test
    fun menuTabShowsTheAccountAndOpensSettings() {
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = ViewIds.tabMenu
        // The account is shown once the menu's model has it.
        StartRunner.runUntil { menu(main)?.view != null && menu(main)!!.binding.titleText.text.filter(Char::isDigit).endsWith("9995550101") }

        val menu = menu(main)!!

        menu.binding.rowLayout.performClick()
        Drive.idle()
        assertEquals(PreferencesActivity::class.java.name, Drive.started().last().component?.className)

        // Signed in, the header opens the profile.
        menu.binding.headerLayout.performClick()
        Drive.idle()
        assertEquals(ProfileActivity::class.java.name, Drive.started().lastOrNull()?.component?.className)
    }

    /**
     * With location allowed the order tab starts with the bottom navigation hidden; the user's drag
     * on the map, above the panel, moves its camera and opens the map, which shows the navigation,
     * and a tap on its Menu tab opens the menu.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun mapOpenedByADragShowsTheTabs() {
        val (main, panel) = OrderPanel.openWithLocation("9995550178")
        val tabs = main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation)
        StartRunner.runUntil { main.findViewById<MapView>(ViewIds.map) != null }
        Drive.idle()
        assertEquals(0f, tabs.alpha)
        val map = main.findViewById<MapView>(ViewIds.map)
        var camera: CameraPosition? = null
        map.getMapAsync { camera = it.cameraPosition }

        val (mapTop, panelTop) = listOf(map, panel.contentLayout).map { IntArray(2).also(it::getLocationInWindow)[1] }
        Drive.drag(map, (mapTop + panelTop) / 2f)
        map.getMapAsync { assertNotEquals(camera!!.target, it.cameraPosition.target) }
        // The Menu tab is drawn inside the window: its icon and the bar's ground show.
        val tab = tabs.findViewById<View>(ViewIds.tabMenu)
        val drawn = StartRunner.drawn(main)
        val at = IntArray(2).also(tab::getLocationInWindow)
        assertTrue(at[1] + tab.height <= drawn.height)
        assertTrue((at[1] until at[1] + tab.height).flatMap { y -> (at[0] until at[0] + tab.width).map { drawn.getPixel(it, y) } }.toSet().size > 1)

        Drive.tap(tab)
        StartRunner.runUntil { menu(main)?.view != null }
    }

    /** The free drivers near the pickup show on the order map; one that another rider's order takes leaves it at the next poll. */
    @Test
    fun driverTakenByAnotherOrderLeavesTheMap() {
        val (main, panel) = OrderPanel.openWithLocation("9995550179")
        OrderPanel.pick(main, panel.routeStart, 0, OrderPanel.station)
        StartRunner.runUntil { main.findViewById<MapView>(ViewIds.map) != null }
        val map = main.findViewById<MapView>(ViewIds.map)
        // The markers' tags on the map (a driver's is its id): the stand-in's three drivers are 1, 2 and 3.
        fun markers(): Set<String> {
            var tags = emptySet<String>()
            map.getMapAsync { m ->
                tags = m.queryRenderedFeatures(RectF(-1e7f, -1e7f, 1e7f, 1e7f), "MARKER_LAYER").map { it.getStringProperty("MARKER_ICON_IMAGE_PROPERTY") }.toSet()
            }
            return tags
        }
        StartRunner.runUntil { markers().containsAll(listOf("1", "2", "3")) }
        val state = StartRunner.server.state
        val taken = Order(state.nextId(), "9995550180", 1, state.data.addresses.take(2).map { it.deepCopy() }, emptyList(), null, null)
        taken.driver = state.data.drivers[0]
        synchronized(state) { state.orders += taken }
        try {
            StartRunner.runUntil(40_000) { "3" !in markers() }
            assertTrue(markers().containsAll(listOf("1", "2")))
        } finally {
            synchronized(state) { taken.closed = true }
        }
    }

    /**
     * The stand-in forgets the session: the app's next request is answered 401 and the screen signs
     * out (the menu asks for nothing once the order panel has the payment methods, so that request
     * may come later).
     */
    @Test
    fun sessionEndedAtTheServerSendsTheUserToLogin() {
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        synchronized(StartRunner.server.state) { StartRunner.server.state.sessions.clear() }
        main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = ViewIds.tabMenu
        StartRunner.runUntil(60_000) { shadowOf(Drive.app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }

        assertEquals(LoginActivity::class.java.name, Drive.started().lastOrNull()?.component?.className)
    }

    /** The menu config's custom links: one marked inside opens the app's web view (the city put in), another the browser. */
    @Test
    fun menuLinksOpenInsideOrOutsideTheApp() {
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = ViewIds.tabMenu
        // The links come with the menu config.
        StartRunner.runUntil { menu(main)?.view != null && Drive.withText(menu(main)!!.binding.tabRow, "Help") != null }
        val menu = menu(main)!!

        Drive.withText(menu.binding.tabRow, "Help")!!.performClick()
        val inside = Drive.started().single()
        assertEquals(WebViewActivity::class.java.name, inside.component?.className)
        assertEquals("https://help.example/faq?city=1", inside.getStringExtra("extraUrl"))

        Drive.withText(menu.binding.tabRow, "Our website")!!.performClick()
        val outside = Drive.started().single()
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://www.example/", outside.dataString)
    }

    /** The share item hands the share text to a chooser; the exit item closes the screen. */
    @Test
    fun menuSharesTheAppAndExits() {
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        main.menuItemClick(ViewIds.menuShare)
        StartRunner.runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }
        val chooser = Drive.started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).orEmpty().isNotBlank())

        main.menuItemClick(ViewIds.menuExit)
        assertTrue(main.isFinishing)
    }

    /** An open trip at the start: tracking starts and the trip's link (the app's own scheme) opens it. */
    @Test
    fun activeTripStartsTrackingAndOpensTheTrip() {
        val phone = "9995550177"
        val state = StartRunner.server.state
        val route = state.data.addresses.take(2).map { it.deepCopy() }
        synchronized(state) { state.orders += Order(state.nextId(), phone, route.first().get("CityID").asInt, route, emptyList(), null, null) }
        StartRunner.permissionsAsked()
        StartRunner.signIn(phone)
        Drive.open(StartRunner.launch().second!!)
        StartRunner.runUntil { shadowOf(Drive.app).peekNextStartedService() != null && shadowOf(Drive.app).peekNextStartedActivity() != null }

        assertEquals(TrackingService::class.java.name, shadowOf(Drive.app).nextStartedService?.component?.className)
        val link = Drive.started().single()
        assertEquals(AppLinkActivity::class.java.name, Drive.app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        assertEquals(TripActivity::class.java.name, DeepLinkRouter.resolveIntent(Drive.app, link.data!!)?.component?.className)
    }

    /** Play Core's fake store: no update starts nothing; an available one starts the update flow (immediate while online), which installs it. */
    @Test
    fun availableUpdateIsDownloadedAndInstalled() {
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        val store = FakeAppUpdateManager(main)
        val updates = MainPresenterImpl::class.java.getDeclaredField("appUpdatesManager").apply { isAccessible = true }.get(main.mainPresenter)
        updates.javaClass.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(updates, store)

        store.setUpdateNotAvailable()
        main.mainPresenter.startInAppUpdateChecking(main, true)
        Drive.idle(10)
        assertFalse(store.isConfirmationDialogVisible || store.isImmediateFlowVisible)

        store.setUpdateAvailable(2)
        main.mainPresenter.startInAppUpdateChecking(main, true)
        StartRunner.runUntil { store.isConfirmationDialogVisible || store.isImmediateFlowVisible }
        assertTrue(store.isImmediateFlowVisible)
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        assertTrue(store.isInstallSplashScreenVisible)
    }

    /** The server places the device in another city than the chosen one: the main screen asks; "change" moves the user there. */
    @Test
    fun cityChangeDialogMovesTheUserToTheDetectedCity() {
        val main = cityChangeDialog()
        Drive.withText(main.dialog()!!, main.getString(res.R.string.cityDialogChange))!!.performClick()
        StartRunner.runUntil { main.authPresenter.getAuthCredentials().location?.name == "Lakeside" }
    }

    /** "Keep" leaves the chosen city and closes the dialog. */
    @Test
    fun cityChangeDialogKeepsTheChosenCity() {
        val main = cityChangeDialog()
        Drive.withText(main.dialog()!!, main.getString(res.R.string.cityDialogKeep))!!.performClick()
        Drive.idle()
        assertNull(main.dialog())
        assertEquals("Riverton", main.authPresenter.getAuthCredentials().location?.name)
    }

    private fun menu(main: FragmentActivity) = main.supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!
        .childFragmentManager.primaryNavigationFragment as? MenuFragment

    private fun FragmentActivity.dialog() =
        (supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment?)?.dialog?.window?.decorView

    /** The main screen of a user in Riverton whom the stand-in's hello finds in Lakeside, its city dialog up. */
    private fun cityChangeDialog(): MainActivityV2 {
        synchronized(StartRunner.server.state) { StartRunner.server.state.detectedCityId = 2 }
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        StartRunner.runUntil { main.dialog() != null }
        assertTrue(Drive.withText(main.dialog()!!, String.format(main.getString(res.R.string.cityChangedFormat), "Lakeside")) != null)
        return main
    }

    @After
    fun forgetTheDetectedCity() = synchronized(StartRunner.server.state) { StartRunner.server.state.detectedCityId = null }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
