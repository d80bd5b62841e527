package jobs.login

import android.app.Activity
import android.widget.EditText
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.cpf.CPFActivity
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
 * The identity check as the login opens it (CPFActivity.createIntent): the user types the
 * identity number and the birth date and confirms; the stand-in checks the number (CheckCpf),
 * the profile is saved (Edit) and the screen closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class IdentityCheckTest {

    @Test
    fun signedInUserConfirmsTheIdentityNumber() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val cpf = StartRunner.open(CPFActivity.createIntent(RuntimeEnvironment.getApplication(), addressAvailable = true))
        waitFor { cpf.findViewById<EditText>(R.id.name_input) }.setText("111.444.777-35")
        cpf.findViewById<EditText>(R.id.email_input).setText("12.03.1990")
        cpf.findViewById<TextAccentButton>(R.id.profile_accent_button).performSectionClick(0)

        // The app's first requests (this screen opens first) are slow on a loaded machine.
        waitFor(60_000) { cpf.takeIf { it.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(cpf).resultCode)
        val profile = synchronized(StartRunner.server.state) { StartRunner.server.state.profiles[PHONE]?.toMap() }
        assertEquals("11144477735" to "12.03.1990", (profile?.get("IdentityCard") as? String)?.filter { it.isDigit() } to profile?.get("Birth"))
    }

    companion object {
        const val PHONE = "9995550107777"

        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
