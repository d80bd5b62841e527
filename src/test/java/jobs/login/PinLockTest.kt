package jobs.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.res.StringIds
import com.priravik.priravik.feature.biometrics.BiometricLoginActivity
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity
import com.priravik.priravik.feature.main.MainActivityV2
import java.security.MessageDigest
import java.util.Base64
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import res.R
import start.StartRunner

/**
 * The PIN lock: with the server's USE_BIOMETRICS on, a signed-in user whose app keeps a PIN is sent
 * by the splash to the lock screen, types the PIN on its pad and goes on to the main screen. From
 * the profile's secure-login row the PIN settings open, and clearing the PIN there forgets it.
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

    @Test
    fun pinIsClearedInTheSettingsThatTheProfileOpens() {
        val app = RuntimeEnvironment.getApplication()
        typePin(openLock(), "1379")
        val main = StartRunner.open(waitFor { shadowOf(app).nextStartedActivity }) as MainActivityV2
        main.onProfileClick()
        val profile = StartRunner.open(waitFor { shadowOf(app).nextStartedActivity })
        waitFor { profile.findViewById<View>(R.id.info_layout) }.performClick()
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(SecureLoginSettingsActivity::class.java.name, next.component?.className)

        val settings = StartRunner.open(next) as FragmentActivity
        waitFor { settings.findViewById<View>(R.id.layout_secondary)?.takeIf { it.isShown } }.performClick()
        val confirm = settings.getString(StringIds.clearPinConfirm)
        waitFor { dialogs(settings.supportFragmentManager).firstNotNullOfOrNull { it.dialog?.window?.decorView?.let { v -> textView(v, confirm) } } }.performClick()
        val saved = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
        StartRunner.runUntil { saved.getString("pin", null).isNullOrEmpty() }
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
            // What the lock screen saves on creating a PIN: the Base64 SHA-256 of its digits (0 as 10).
            val digest = MessageDigest.getInstance("SHA-256").digest(byteArrayOf(1, 3, 7, 9))
            val app = RuntimeEnvironment.getApplication()
            app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("pin", Base64.getEncoder().encodeToString(digest)).commit()
            val (_, next) = StartRunner.launch()
            assertEquals(BiometricLoginActivity::class.java.name, next?.component?.className)
            return StartRunner.open(next!!) as BiometricLoginActivity
        }

        fun typePin(lock: BiometricLoginActivity, pin: String) {
            val keypad = waitFor { lock.findViewById<ViewGroup>(R.id.keypad) }
            pin.forEach { digit -> keypad.findViewWithTag<View>(digit.toString()).performClick() }
        }
    }
}
