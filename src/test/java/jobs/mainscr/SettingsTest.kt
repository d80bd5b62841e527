package jobs.mainscr

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.domain.onboarding.SettingsDto
import com.priravik.core.room.AppDatabase
import com.priravik.data.repository.settings.impl.SettingsLocalRepositoryImpl
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.preferences.DecorActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.splash.SplashScreen
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import jobs.wallet.WalletRunner
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/** Settings (design, language, map cache). */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsTest {

    /** Design lists the app icons that the server allows; picking one switches the launcher alias. */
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

    /**
     * Drawn at a phone's size, the settings show their toolbar on top and under it each row with its word; a tap on the
     * Design row opens the design screen, one on the language row the list of languages.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun rowsStandUnderTheToolbarWithTheirWords() {
        Drive.signedInStart()
        val settings = Drive.open(Intent(Drive.app, PreferencesActivity::class.java)) as FragmentActivity
        val drawn = StartRunner.drawn(settings)
        val toolbar = Drive.view(settings, "toolbar")
        assertTrue(WalletRunner.showsOn(drawn, toolbar))
        val words = mapOf(
            "headerLayout" to settings.getString(res.R.string.languageDialogTitle),
            "actionLayout" to settings.getString(res.R.string.citiesTitle),
            "secondRow" to settings.getString(res.R.string.preferences_theme),
            "firstRow" to "Map cache: 0",
        ).mapValues { (row, word) -> Drive.withText(Drive.view(settings, row), word) }
        for ((row, word) in words) assertTrue(row, word != null && WalletRunner.showsOn(drawn, word) && top(word) >= top(toolbar) + toolbar.height)

        Drive.tap(words["secondRow"]!!)
        assertEquals(DecorActivity::class.java.name, Drive.started().single().component?.className)
        Drive.tap(words["headerLayout"]!!)
        val panel = (settings.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment).dialog!!.window!!.decorView
        assertTrue(Drive.withText(panel, settings.getString(res.R.string.languageDialogTitle)) != null)
    }

    /**
     * Design, drawn at a phone's size, shows its toolbar above the icons; a finger on the theme's value opens the list of
     * themes. Design > theme: the dark theme picked in its list is kept, turns night mode on, asks the caller to restart, and
     * the main screen under it is made again in the dark theme and keeps running; drawn, its menu and the about
     * screen that this opens read light on dark.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun pickedThemeIsKeptAndAsksTheCallerToRestart() {
        val main = Robolectric.buildActivity(MainActivityV2::class.java, Drive.signedInStart()).setup()
        val light = main.get()
        Drive.idle()
        val decor = Drive.open(Intent(Drive.app, DecorActivity::class.java)) as FragmentActivity
        val drawnDecor = StartRunner.drawn(decor)
        val toolbar = Drive.view(decor, "toolbar")
        assertTrue(WalletRunner.showsOn(drawnDecor, toolbar) && top(toolbar) + toolbar.height <= top(Drive.view(decor, "list_recycler")))
        val theme = Drive.view(decor, "list_subtitle")
        assertTrue(WalletRunner.showsOn(drawnDecor, theme))
        Drive.tap(theme)
        val panel = (decor.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment).dialog!!.window!!.decorView
        Drive.withText(panel, decor.getString(res.R.string.themeDark))!!.performClick()
        StartRunner.runUntil { Drive.preferences.getString("override_theme_code", "") == "dark" }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        StartRunner.runUntil { main.get() !== light }
        Drive.idle()
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertEquals(Lifecycle.State.RESUMED, main.get().lifecycle.currentState)
        val menu = AboutTest.menuOf(main.get())
        val drawnMenu = StartRunner.drawn(main.get())
        for (text in listOf(menu.binding.titleText, Drive.withText(menu.binding.tabRow, "Help")!!)) {
            AboutTest.shades(drawnMenu, text).let { (back, fore) -> assertTrue(back < 0.5 && fore > 0.5) }
        }
        menu.binding.footerLayout.performClick()
        val about = Drive.open(Drive.started().first())
        StartRunner.runUntil { (Drive.view(about, "aboutText") as TextView).text.isNotEmpty() }
        val drawn = StartRunner.drawn(about)
        for (name in listOf("versionText", "aboutText")) AboutTest.shades(drawn, Drive.view(about, name)).let { (back, fore) -> assertTrue(back < 0.5 && fore > 0.5) }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        decor.onBackPressed()
        assertTrue(shadowOf(decor).resultIntent.getBooleanExtra("restart_activity", false))
    }

    /**
     * Design, drawn at a phone's size: after Dark is picked through the window the screen, made again, reads Dark on its
     * theme row; made again once more, "As in the system" picked there is kept and night mode follows the system again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun themeRowReadsThePickedThemeAndSystemCanBePickedAgain() {
        Drive.signedInStart()
        val design = Robolectric.buildActivity(DecorActivity::class.java, Intent(Drive.app, DecorActivity::class.java)).setup()
        fun pick(theme: Int) {
            val decor = design.get() as FragmentActivity
            Drive.idle()
            StartRunner.drawn(decor)
            Drive.tap(Drive.view(decor, "list_subtitle"))
            val panel = (decor.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment).dialog!!.window!!.decorView
            Drive.tap(Drive.withText(panel, decor.getString(theme))!!)
        }
        fun row() = (Drive.view(design.get(), "list_subtitle") as TextView).text.toString()
        val first = design.get()
        pick(res.R.string.themeDark)
        StartRunner.runUntil { design.get() !== first }
        Drive.idle()
        assertEquals(Drive.app.getString(res.R.string.themeDark), row())
        design.recreate()
        pick(res.R.string.themeSystem)
        StartRunner.runUntil { Drive.preferences.getString("override_theme_code", "") == "system" }
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(Drive.app.getString(res.R.string.themeSystem), row())
    }

    /**
     * Settings > language: another language (one the stand-in adds), confirmed, has its pack installed through
     * Play Core, is kept and the app starts again from the splash; the question, drawn, shows its message above its
     * two buttons.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun chosenLanguageIsKeptAndTheAppRestarts() {
        synchronized(StartRunner.server.state) { StartRunner.server.state.languages += "ru" }
        Drive.signedInStart()
        val settings = Drive.open(Intent(Drive.app, PreferencesActivity::class.java)) as FragmentActivity
        fun dialog() = (settings.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment?)?.dialog?.window?.decorView
        Drive.click(settings, "headerLayout")
        Drive.withText(dialog()!!, "ru")!!.performClick()
        Drive.idle()
        assertQuestionDrawn((settings.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment).dialog!!, 2)
        Drive.withText(dialog()!!, settings.getString(res.R.string.string_dialog_primary_button))!!.performClick()
        StartRunner.runUntil { shadowOf(Drive.app).peekNextStartedActivity() != null }

        assertEquals("ru", Drive.preferences.getString("override_locale", ""))
        val restart = Drive.started().single()
        assertEquals(SplashScreen::class.java.name, restart.component?.className)
        assertTrue(restart.getBooleanExtra("restart_application", false))
    }

    /** Settings > clear the map cache: the map's cache file is emptied and the row, with nothing left to clear, turns off. */
    @Test
    fun clearingTheMapCacheEmptiesItAndTurnsTheRowOff() {
        Drive.signedInStart()
        val cache = File(Drive.app.filesDir, "mbgl-offline.db")
        RandomAccessFile(cache, "rw").use { it.setLength(5242880) }
        val settings = Drive.open(Intent(Drive.app, PreferencesActivity::class.java))
        assertEquals("Map cache: 5.0", (Drive.view(settings, "detailFooter") as TextView).text.toString())
        assertTrue(Drive.view(settings, "firstRow").isEnabled)

        Drive.click(settings, "firstRow")
        assertEquals(0L, cache.length())
        assertEquals("Map cache: 0", (Drive.view(settings, "detailFooter") as TextView).text.toString())
        assertFalse(Drive.view(settings, "firstRow").isEnabled)
    }

    /** Settings saved and then cleared with a null save are gone: the state and a load both give null. */
    @Test
    fun clearedSettingsAreGone() = runBlocking {
        val database = Room.inMemoryDatabaseBuilder(Drive.app, AppDatabase::class.java).build()
        val local = SettingsLocalRepositoryImpl { database }
        local.save(SettingsDto(shareMessage = "Share"))
        local.save(null)
        assertNull(local.getState())
        assertNull(local.load())
    }

    companion object {
        /** The question [dialog] drawn framed: its message shows above its [buttons] buttons, each drawn, and no other button. */
        fun assertQuestionDrawn(dialog: Dialog, buttons: Int) {
            val root = dialog.window!!.decorView
            val drawn = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            repeat(15) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                drawn.eraseColor(0)
                root.draw(Canvas(drawn))
            }
            val message = root.findViewById<View>(res.R.id.message)
            assertTrue(WalletRunner.showsOn(drawn, message))
            val shown = WalletRunner.viewsOf<Button>(root).filter { it.isShown }
            assertEquals(buttons, shown.size)
            for (button in shown) assertTrue(WalletRunner.showsOn(drawn, button) && top(button) >= top(message) + message.height)
        }

        private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
