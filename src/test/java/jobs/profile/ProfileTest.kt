package jobs.profile

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.profile.ProfileActivity
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import res.ViewIds
import app.res.StringIds
import start.StartRunner

/**
 * Job 33, the profile: opened from the main screen's menu header, it shows the stand-in's profile;
 * a field edited in its panel is saved there (Edit); the account is deleted with the code that
 * ProfileDelete sends; signing out from its toolbar forgets the user and closes it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ProfileTest {

    private fun openProfile(email: String): FragmentActivity {
        StartRunner.server.state.profiles[PHONE] = mutableMapOf("Name" to "Ana", "Email" to email)
        val main = signedInMainScreen() as MainActivityV2
        main.onProfileClick()
        val profile = openNextStarted() as FragmentActivity
        assertTrue(profile is ProfileActivity)
        StartRunner.runUntil { profile.findViewById<TextView>(ViewIds.item5_subtitle)?.text.toString() == email }
        return profile
    }

    private fun FragmentActivity.panel(): DialogFragment? =
        supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.findFragmentByTag("FRAGMENT_DIALOG_TAG") as DialogFragment?

    @Test
    fun editedEmailIsSavedAtTheStandIn() {
        val profile = openProfile("old@mail.test")
        profile.findViewById<View>(ViewIds.item5_layout).performClick()
        StartRunner.runUntil { profile.panel()?.view != null }
        val panel = profile.panel()!!.requireView()
        find(panel, EditText::class.java)!!.setText("new@mail.test")
        find(panel, Button::class.java) { it.isEnabled }!!.performClick()
        StartRunner.runUntil { StartRunner.server.state.profiles[PHONE]?.get("Email") == "new@mail.test" }
    }

    @Test
    fun signOutFromTheToolbarForgetsTheUser() {
        val profile = openProfile("ana@mail.test")
        shadowOf(profile).clickMenuItem(ViewIds.call)
        var dialog: DialogFragment? = null
        StartRunner.runUntil {
            dialog = profile.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment?
            dialog?.dialog?.isShowing == true
        }
        val confirm = profile.getString(StringIds.logoutConfirm)
        find(dialog!!.dialog!!.window!!.decorView, TextView::class.java) { it.text.toString() == confirm }!!.performClick()
        val saved = profile.getSharedPreferences(profile.packageName + "_preferences", Context.MODE_PRIVATE)
        StartRunner.runUntil { profile.isFinishing && saved.getString("authKey", "").isNullOrEmpty() }
    }

    /** Asks for the deletion and answers the code dialog with [code] (its confirm button). */
    private fun FragmentActivity.deleteWith(code: (String) -> String) {
        findViewById<View>(ViewIds.action_layout).performClick()
        StartRunner.runUntil { StartRunner.server.state.deleteCodes[PHONE] != null && panel()?.dialog?.isShowing == true }
        val dialog = panel()!!.dialog!!.window!!.decorView
        dialog.findViewById<EditText>(ViewIds.otpView).setText(code(StartRunner.server.state.deleteCodes[PHONE]!!))
        val ok = getString(StringIds.deleteProfileOk)
        find(dialog, TextView::class.java) { it.text.toString() == ok }!!.performClick()
    }

    @Test
    fun accountIsDeletedOnlyWithTheCodeSent() {
        val profile = openProfile("ana@mail.test")
        profile.deleteWith { sent -> if (sent == "1234") "4321" else "1234" }
        StartRunner.runUntil { find(profile.window.decorView, TextView::class.java) { it.text.toString() == "Wrong code" } != null }
        assertNotNull(StartRunner.server.state.profiles[PHONE])

        profile.deleteWith { sent -> sent }
        StartRunner.runUntil { StartRunner.server.state.profiles[PHONE] == null }
        assertTrue(StartRunner.server.state.sessions.none { it.phone == PHONE })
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
