package jobs.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.cpf.CPFActivity
import org.junit.AfterClass
import jobs.order.OrderPanel
import org.junit.Assert.assertEquals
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
 * The identity check as the login opens it (CPFActivity.createIntent): the user types the
 * identity number and the birth date and confirms; the stand-in checks the number (CheckCpf),
 * the profile is saved (Edit) and the screen closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class IdentityCheckTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun signedInUserConfirmsTheIdentityNumber() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val cpf = StartRunner.open(CPFActivity.createIntent(RuntimeEnvironment.getApplication(), addressAvailable = true))
        val number = waitFor { cpf.findViewById<TextInputLayout>(R.id.name_layout) }
        val birth = cpf.findViewById<TextInputLayout>(R.id.email_layout)
        val skip = cpf.findViewById<TextView>(R.id.save_button)
        StartRunner.drawn(cpf)
        // Drawn at a phone's size: the toolbar on top, each field under the words of what it takes, skip saying skip.
        assertTrue(listOf(number, birth, skip).all { it.isShown && it.height > 0 })
        val toolbar = cpf.findViewById<View>(R.id.toolbar)
        assertTrue(top(toolbar) + toolbar.height <= top(number))
        assertEquals(cpf.getString(R.string.profileFieldIdentityCard) to cpf.getString(R.string.birthdayTitle), number.hint.toString() to birth.hint.toString())
        assertEquals(cpf.getString(R.string.__skip), skip.text.toString())
        cpf.findViewById<EditText>(R.id.name_input).setText("111.444.777-35")
        cpf.findViewById<EditText>(R.id.email_input).setText("12.03.1990")
        OrderPanel.tap(cpf, cpf.findViewById<TextAccentButton>(R.id.profile_accent_button))

        // The app's first requests (this screen opens first) are slow on a loaded machine.
        waitFor(60_000) { cpf.takeIf { it.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(cpf).resultCode)
        val profile = synchronized(StartRunner.server.state) { StartRunner.server.state.profiles[PHONE]?.toMap() }
        assertEquals("11144477735" to "12.03.1990", (profile?.get("IdentityCard") as? String)?.filter { it.isDigit() } to profile?.get("Birth"))
    }

    private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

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
