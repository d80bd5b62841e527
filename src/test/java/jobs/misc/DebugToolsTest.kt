package jobs.misc

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.priravik.priravik.R
import com.priravik.priravik.feature.preferences.PreferencesActivity
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Debug tools: DebugActivity opens from eight taps on the splash and from the preferences' debug
 * row only where the debug manager is available (DebugKey.IsDebugManagerAvailable); this build's
 * debug manager says it is not, so both stay closed.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DebugToolsTest {

    @Test
    fun debugToolsStayClosedWithoutTheDebugManager() {
        val (splash, _) = StartRunner.launch()
        val app = RuntimeEnvironment.getApplication()
        val root = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        repeat(8) { root.performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull(shadowOf(app).nextStartedActivity)

        val preferences = StartRunner.open(Intent(app, PreferencesActivity::class.java))
        assertEquals(View.GONE, preferences.findViewById<View>(R.id.thirdRow).visibility)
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
