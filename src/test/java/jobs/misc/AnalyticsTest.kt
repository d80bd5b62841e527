package jobs.misc

import androidx.startup.InitializationProvider
import app.di.AppComponent
import com.priravik.feature.analytics.other.openapplicationtracker.OpenApplicationTrackerInitializer.OpenApplicationTrackerDependencies
import dagger.hilt.android.EntryPointAccessors
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import start.StartRunner
import start.StartRunner.Companion.runUntil

/**
 * Analytics: the app's own analytics opens a session at the analytics host that the ping names and
 * sends the events it batched there, once the server's analyticsTransferSettings are at hand; a
 * batch that the host refuses is sent again.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AnalyticsTest {

    @Test
    fun sessionEventsReachTheAnalyticsHost() {
        // Android installs the manifest's providers once the application context is there; the
        // start-up provider then starts the process lifecycle that the app's trackers follow.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.priravik.priravik.androidx-startup")
        StartRunner.permissionsAsked()
        StartRunner.signIn()
        val (_, next) = StartRunner.launch()
        StartRunner.open(next!!)
        val app = RuntimeEnvironment.getApplication()
        runUntil(30_000) { AppComponent.create(app).settings.getString("analyticsTransferSettings").isNotEmpty() }
        // The session that the splash's start opened came before the server's parameters: no
        // analytics session without its transfer settings.
        assertTrue(sessions().isEmpty())

        // The app's next start (the tracker that its start-up initializer builds) finds them. The
        // host refuses the first batch: its events are kept and go with the next one.
        synchronized(StartRunner.server.state) { StartRunner.server.state.analyticsRefusals = 1 }
        EntryPointAccessors.fromApplication(app, OpenApplicationTrackerDependencies::class.java).tracker.observeLifecycle()
        runUntil(40_000) { sessions().values.any { "session_up" in it } }
        assertTrue(sessions().values.any { "DEVICE_INFO" in it })
        assertEquals(0, StartRunner.server.state.analyticsRefusals)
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
