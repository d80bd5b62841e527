package jobs.login

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
 * Phone login as the menu and the "sign in first" places open it: the user types the phone, asks
 * for the code (GetSendCodeTypes, SendCode at the stand-in) and types the code the stand-in sent;
 * ConfirmAuthKey signs them in and the login screen returns to its caller. A wrong code shows the
 * server's error and signs nobody in.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PhoneLoginTest {

    @Test
    fun userSignsInWithTheCodeTheStandInSent() {
        val login = openLogin()
        requestCode(login, "+999 555 010 4242")
        val code = waitFor { StartRunner.server.sentCode(PHONE) }
        waitFor { login.findViewById<EditText>(R.id.otp_view)?.takeIf { it.isShown } }.setText(code)

        // Signed in at the stand-in and in the app, the login screen returns to its caller.
        waitFor { login.takeIf { it.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val session = synchronized(StartRunner.server.state) { StartRunner.server.state.sessions.last { it.phone == PHONE } }
        assertTrue(session.confirmed)
        val saved = login.getSharedPreferences(login.packageName + "_preferences", Context.MODE_PRIVATE)
        assertEquals(session.authKey, saved.getString("authKey", null))
    }

    @Test
    fun wrongCodeShowsTheServersErrorAndSignsNobodyIn() {
        val login = openLogin()
        requestCode(login, "+999 555 010 4343")
        val code = waitFor { StartRunner.server.sentCode("9995550104343") }
        val wrong = code.map { if (it == '9') '0' else it + 1 }.joinToString("")
        waitFor { login.findViewById<EditText>(R.id.otp_view)?.takeIf { it.isShown } }.setText(wrong)

        val error = waitFor { login.findViewById<TextView>(R.id.otp_message)?.takeIf { it.isShown && it.text.isNotEmpty() } }
        assertEquals("Wrong code", error.text.toString())
        assertNull(synchronized(StartRunner.server.state) { StartRunner.server.state.sessions.lastOrNull { it.phone == "9995550104343" && it.confirmed } })
    }

    private fun openLogin(): Activity {
        StartRunner.permissionsAsked()
        return StartRunner.open(LoginActivity.createIntent(RuntimeEnvironment.getApplication()))
    }

    private fun requestCode(login: Activity, phone: String) {
        phoneField(login).setText(phone)
        waitFor { login.findViewById<TextAccentButton>(R.id.form_action_button)?.takeIf { it.isShown } }.performSectionClick(0)
    }

    /** The phone field once the form has its countries (it then shows the chosen prefix, at least "+"). */
    private fun phoneField(login: Activity): EditText =
        waitFor { login.findViewById<EditText>(R.id.phone_input)?.takeIf { it.isEnabled && it.text.isNotEmpty() } }

    companion object {
        const val PHONE = "9995550104242"

        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
