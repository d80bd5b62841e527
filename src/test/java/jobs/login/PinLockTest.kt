package jobs.login

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.res.StringIds
import com.priravik.feature.widget.PriravikProgressBar
import com.priravik.priravik.feature.biometrics.BiometricLoginActivity
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity
import com.priravik.priravik.feature.main.MainActivityV2
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64
import jobs.mainscr.Drive
import jobs.wallet.WalletRunner
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import res.R
import start.StartRunner

/**
 * The PIN lock: with the server's USE_BIOMETRICS on, a signed-in user whose app keeps a PIN is sent
 * by the splash to the lock screen, types the PIN on its pad and goes on to the main screen. From
 * the profile's secure-login row the PIN settings open; a tap on their rows clears the PIN or changes it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PinLockTest {

    @Test
    fun signedInUserUnlocksWithThePin() {
        val lock = openLock()
        typePin(lock, "1379")
        val next = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(MainActivityV2::class.java.name, next.component?.className)
    }

    /** The delete key, tapped at once after a wrong PIN, takes its last digit away. */
    @Test
    fun deleteRightAfterAWrongPinTakesTheLastDigit() {
        val lock = openLock()
        typePin(lock, "1378")
        Drive.tap(lock.findViewById(R.id.actionButton))
        assertEquals("xxx", lock.findViewById<TextView>(R.id.pin).text.toString())
    }

    /** The PIN settings that the profile's secure-login row opens, drawn at a phone's size; [locked] sees the lock on the way. */
    private fun openSettings(locked: (BiometricLoginActivity) -> Unit = {}): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        typePin(openLock().also(locked), "1379")
        val main = StartRunner.open(waitFor { shadowOf(app).nextStartedActivity }) as MainActivityV2
        main.onProfileClick()
        val profile = StartRunner.open(waitFor { shadowOf(app).nextStartedActivity })
        waitFor { profile.findViewById<View>(R.id.info_layout) }.performClick()
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(SecureLoginSettingsActivity::class.java.name, next.component?.className)
        val settings = StartRunner.open(next) as FragmentActivity
        StartRunner.drawn(settings)
        return settings
    }

    /** The row's word drawn in the window, as a finger finds it. */
    private fun word(activity: FragmentActivity, text: String): View =
        waitFor { Drive.withText(activity.window.decorView, text)?.takeIf { it.isShown && it.height > 0 } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun pinIsClearedInTheSettingsThatTheProfileOpens() {
        val app = RuntimeEnvironment.getApplication()
        val settings = openSettings()
        Drive.tap(word(settings, settings.getString(R.string.secureLoginClearPin)))
        val confirm = settings.getString(StringIds.clearPinConfirm)
        Drive.tap(waitFor { dialogs(settings.supportFragmentManager).firstNotNullOfOrNull { it.dialog?.window?.decorView?.let { v -> textView(v, confirm) } } })
        val saved = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
        StartRunner.runUntil { saved.getString("pin", null).isNullOrEmpty() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun pinIsChangedInTheSettingsThatTheProfileOpens() {
        val app = RuntimeEnvironment.getApplication()
        val settings = openSettings()
        Drive.tap(word(settings, settings.getString(R.string.secureLoginChangePin)))
        typePin(settings, "2468")
        typePin(settings, "2468")
        val saved = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
        StartRunner.runUntil { saved.getString("pin", null) == hash(2, 4, 6, 8) }
    }

    /**
     * Drawn at a phone's size, the lock screen, the PIN settings and their PIN entry show their toolbar at the window's
     * top and no spinner, still 6 s after the PIN is changed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun pinScreensDrawTheirToolbarOnTopWithNoSpinner() {
        val app = RuntimeEnvironment.getApplication()
        val settings = openSettings { lock -> toolbarOnTopWithNoSpinner(lock) }
        toolbarOnTopWithNoSpinner(settings)
        Drive.tap(word(settings, settings.getString(R.string.secureLoginChangePin)))
        toolbarOnTopWithNoSpinner(settings)
        typePin(settings, "2468")
        typePin(settings, "2468")
        val saved = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
        StartRunner.runUntil { saved.getString("pin", null) == hash(2, 4, 6, 8) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        toolbarOnTopWithNoSpinner(settings)
    }

    /** The screen's shown toolbar, drawn when it carries a title or an icon, stands at the window's top; no spinner shows. */
    private fun toolbarOnTopWithNoSpinner(activity: FragmentActivity) {
        val drawn = StartRunner.drawn(activity)
        val top = { view: View -> IntArray(2).also(view::getLocationInWindow)[1] }
        val toolbar = WalletRunner.viewsOf<Toolbar>(activity.window.decorView).first { it.isShown }
        assertTrue(WalletRunner.showsOn(drawn, toolbar) || toolbar.title == null && toolbar.navigationIcon == null)
        assertEquals(top(activity.findViewById(android.R.id.content)), top(toolbar))
        assertFalse(WalletRunner.viewsOf<PriravikProgressBar>(activity.window.decorView).any { it.isShown })
    }

    private fun dialogs(manager: FragmentManager): List<DialogFragment> =
        manager.fragments.flatMap { listOfNotNull(it as? DialogFragment) + dialogs(it.childFragmentManager) }

    private fun textView(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()

        /** The started app's lock screen for a signed-in user whose PIN is 1379. */
        fun openLock(): BiometricLoginActivity {
            synchronized(StartRunner.server.state) { StartRunner.server.state.parameters["USE_BIOMETRICS"] = "OPTIONAL" }
            StartRunner.permissionsAsked()
            StartRunner.signIn()
            val app = RuntimeEnvironment.getApplication()
            app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("pin", hash(1, 3, 7, 9)).commit()
            val (_, next) = StartRunner.launch()
            assertEquals(BiometricLoginActivity::class.java.name, next?.component?.className)
            return StartRunner.open(next!!) as BiometricLoginActivity
        }

        /** What the lock screen saves on creating a PIN: the Base64 SHA-256 of its digits (0 as 10). */
        fun hash(vararg digits: Byte): String =
            Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(digits))

        fun typePin(lock: Activity, pin: String) {
            val keypad = waitFor { lock.findViewById<ViewGroup>(R.id.keypad)?.takeIf { it.isShown && it.height > 0 } }
            pin.forEach { digit -> Drive.tap(keypad.findViewWithTag(digit.toString())) }
        }
    }
}
