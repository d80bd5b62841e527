package jobs.misc

import android.os.Looper
import java.time.Duration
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
 * Watch sync: on each sign-in the app asks the wear manager (Play services' wearable clients)
 * whether a watch with the app is reachable and connected, and reports both with its settings
 * (Settings2). No watch here: both are false and the start goes on.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class WearTest {

    @Test
    fun signInReportsThatNoWatchIsConnected() {
        StartRunner.permissionsAsked()
        StartRunner.signIn()
        StartRunner.launch()
        val deadline = System.currentTimeMillis() + 20_000
        while (synchronized(StartRunner.server.state) { StartRunner.server.state.devices.isEmpty() }) {
            check(System.currentTimeMillis() < deadline) { "no settings request" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        val device = synchronized(StartRunner.server.state) { StartRunner.server.state.devices.values.single() }
        assertEquals(false, device.get("Wearable").asBoolean)
        assertEquals(false, device.get("WearableApp").asBoolean)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
