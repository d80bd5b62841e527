package jobs.misc

import android.content.Intent
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner
import start.StartRunner.Companion.runUntil

/**
 * Remote strings: the menu's "Share the app" shares the text that the server's string resources
 * (GetStringResource, code "Share") hold for the app's language, else its settings' share message.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RemoteStringsTest {

    @Test
    fun shareTheAppSharesTheServersText() {
        StartRunner.permissionsAsked()
        StartRunner.signIn()
        val (_, next) = StartRunner.launch()
        val main = StartRunner.open(next!!)
        val app = RuntimeEnvironment.getApplication()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tabMenu
        runUntil { main.findViewById<View>(R.id.bottomLayout) != null }
        while (shadowOf(app).nextStartedActivity != null) Unit
        assertEquals("Order your rides with us: https://app.example/get", share(main))

        // Without the server's text the share message of the app's settings (Settings2) is shared.
        StartRunner.server.state.data.strings.remove("Share")
        assertEquals("Ride with us, get the app: https://app.example/get", share(main))
    }

    /** Taps the menu's "Share the app"; returns the text that it shares. */
    private fun share(main: android.app.Activity): String? {
        val app = RuntimeEnvironment.getApplication()
        main.findViewById<View>(R.id.bottomLayout).performClick()
        runUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        return shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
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
