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
 * (GetStringResource, code "Share") hold for the app's language.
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
        main.findViewById<View>(R.id.bottomLayout).performClick()
        runUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Order your rides with us: https://app.example/get", shared.getStringExtra(Intent.EXTRA_TEXT))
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
