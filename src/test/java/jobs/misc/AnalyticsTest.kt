package jobs.misc

import android.app.Application
import androidx.startup.InitializationProvider
import app.analytics5.SocketAnalytics
import app.di.AppComponent
import app.dto6.OrderStatus
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.parameters.IntParameterProvider
import com.priravik.feature.analytics.other.openapplicationtracker.OpenApplicationTrackerInitializer.OpenApplicationTrackerDependencies
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.struct.WebSocketMessageContract
import dagger.hilt.android.EntryPointAccessors
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import source.ResolveResult
import source.Source
import source.SourceKey
import start.StartRunner
import start.StartRunner.Companion.runUntil
import res.R.id as ViewIds

/**
 * Analytics: the app's own analytics opens a session at the analytics host that the ping names and
 * sends the events it batched there, once the server's analyticsTransferSettings are at hand; a
 * batch that the host refuses is sent again; the screens opened and the menu items picked are
 * among them.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AnalyticsTest {

    @Test
    fun sessionEventsReachTheAnalyticsHost() {
        val app = start().application
        // The session that the splash's start opened came before the server's parameters: no
        // analytics session without its transfer settings.
        assertTrue(sessions().isEmpty())

        // The app's next start finds them. The host refuses the first batch: its events are kept
        // and go with the next one.
        synchronized(StartRunner.server.state) { StartRunner.server.state.analyticsRefusals = 1 }
        nextSession(app)
        assertTrue(sessions().values.any { "DEVICE_INFO" in it })
        assertEquals(0, StartRunner.server.state.analyticsRefusals)
    }

    /** A session open, a menu item (About: bInfoApp) and the screen that it opens (pScreenOpen) each send their event. */
    @Test
    fun screenAndMenuEventsReachTheAnalyticsHost() {
        val main = start()
        nextSession(main.application)
        shadowOf(main.application).clearNextStartedActivities()
        main.menuItemClick(ViewIds.menuAbout)
        StartRunner.open(shadowOf(main.application).nextStartedActivity)
        runUntil(40_000) { sessions().values.any { "bInfoApp" in it } }
        runUntil(40_000) { sessions().values.any { "pScreenOpen" in it } }
    }

    /** With the socket log on (enabledAnalSocketLogs 1), an order update reports the order's id. */
    @Test
    fun socketLogReportsTheUpdatedOrdersId() {
        val sent = mutableListOf<NavigationRoute>()
        val logOn = object : Source {
            override val priority = 0
            override val name = "server"
            override suspend fun update() = Unit
            override fun resolve(key: SourceKey) = ResolveResult.Value("1")
            override fun getAll() = emptyMap<SourceKey, ResolveResult>()
        }
        SocketAnalytics(object : NavigationListener { override fun onEvent(event: NavigationRoute) { sent += event } }, IntParameterProvider { setOf(logOn) })
            .onOrderUpdate(WebSocketMessageContract(guid = "g1"), listOf(OrderStatus().apply { id = 42; arrive = "5 min" }))
        assertEquals("42", sent.single().params["orderId"])
    }

    /** The signed-in start up to the main screen, once the server's analytics transfer settings are at hand. */
    private fun start(): MainActivityV2 {
        // Android installs the manifest's providers once the application context is there; the
        // start-up provider then starts the process lifecycle that the app's trackers follow.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.priravik.priravik.androidx-startup")
        // The stand-in runs for the whole class: no sessions of another test.
        synchronized(StartRunner.server.state) { StartRunner.server.state.analyticsEvents.clear() }
        StartRunner.permissionsAsked()
        StartRunner.signIn()
        val (_, next) = StartRunner.launch()
        val main = StartRunner.open(next!!) as MainActivityV2
        runUntil(30_000) { AppComponent.create(main.application).settings.getString("analyticsTransferSettings").isNotEmpty() }
        return main
    }

    /** The app's next start (the tracker that its start-up initializer builds) opens a session. */
    private fun nextSession(app: Application) {
        EntryPointAccessors.fromApplication(app, OpenApplicationTrackerDependencies::class.java).tracker.observeLifecycle()
        runUntil(40_000) { sessions().values.any { "session_up" in it } }
    }

    private fun sessions(): Map<String, List<String>> =
        synchronized(StartRunner.server.state) { StartRunner.server.state.analyticsEvents.mapValues { it.value.toList() } }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
