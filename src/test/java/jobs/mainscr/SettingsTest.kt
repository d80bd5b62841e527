package jobs.mainscr

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.preferences.DecorActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/** Job 41: settings > design lists the app icons that the server allows; picking one switches the launcher alias. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsTest {

    @Test
    fun pickedIconSwitchesTheLauncherAlias() {
        Drive.signedInStart()
        val settings = Drive.open(Intent(Drive.app, PreferencesActivity::class.java))
        assertTrue(Drive.view(settings, "secondRow").isShown)
        Drive.click(settings, "secondRow")
        val intent = Drive.started().single()
        assertEquals(DecorActivity::class.java.name, intent.component?.className)

        val decor = Drive.open(intent)
        val icons = Drive.view(decor, "list_recycler") as RecyclerView
        // The main icon and the two of the stand-in's APP_ICONS parameter.
        assertEquals(3, icons.adapter?.itemCount)
        icons.measure(0, 0)
        icons.layout(0, 0, 3000, 600)
        icons.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        Drive.idle()

        val pm = Drive.app.packageManager
        fun state(name: String) = pm.getComponentEnabledSetting(ComponentName(Drive.app, "com.priravik.priravik.$name"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("AppIcon2"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("ui.activities.SplashScreen"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
