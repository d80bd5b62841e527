package jobs.login

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.common.SendCodeTypeListPanel
import jobs.profile.madeAgain
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import res.R
import start.StartRunner

/**
 * Phone login as the menu and the "sign in first" places open it: the user types the phone, asks
 * for the code (GetSendCodeTypes, SendCode at the stand-in) and types the code the stand-in sent;
 * ConfirmAuthKey signs them in and the login screen returns to its caller. A wrong code shows the
 * server's error and signs nobody in; a too-short phone asks for no code; a captcha the server asks
 * for is solved on the captcha page and its token goes with the code request.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneLoginTest {

    /** The drawn phone screen shows the field and its button, the drawn code screen its digit slots. */
    @Test
    fun userSignsInWithTheCodeTheStandInSent() {
        val login = openLogin()
        val field = StartRunner.loginPhoneField(login)
        field.setText("+999 555 010 4242")
        val button = waitFor { login.findViewById<TextAccentButton>(R.id.form_action_button)?.takeIf { it.isShown } }
        StartRunner.screenshot(login, "login-phone.png")
        assertDrawn(field)
        assertDrawn(button)
        button.performSectionClick(0)
        val code = waitFor { StartRunner.server.sentCode(PHONE) }
        val slots = waitFor { login.findViewById<EditText>(R.id.otp_view)?.takeIf { it.isShown } }
        StartRunner.screenshot(login, "login-code.png")
        assertDrawn(slots)
        // The progress overlay shows only while asked to: none stands over the loaded screen.
        assertFalse(login.findViewById<View>(R.id.included_bar).isShown)
        slots.setText(code)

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

    /**
     * The ways to send the code again open on the code screen, the screen saved before it stops (as Android before 9
     * saves it) and made again: the panel comes back with no ways instead of stopping the app.
     */
    @Test
    fun sendCodeWaysPanelSavedBeforeTheStopComesBack() {
        val login = openLogin()
        requestCode(login, "+999 555 010 4646")
        waitFor { login.findViewById<TextView>(R.id.otp_title)?.takeIf { it.isShown && it.text.isNotEmpty() } }
        // The stand-in's 60 s before another code may be asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { login.findViewById<TextAccentButton>(R.id.accent_button)?.takeIf { it.isShown } }.performSectionClick(0)
        fun panel(screen: Activity) = (screen as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)
            ?.childFragmentManager?.findFragmentByTag("SendCodeTypeListPanel") as? SendCodeTypeListPanel
        waitFor { panel(login)?.view }
        val again = madeAgain(login)
        assertEquals(0, waitFor { panel(again)?.recyclerView?.adapter }.itemCount)
    }

    /**
     * The loaded screen, its field holding only "+", and a phone shorter than its country's format:
     * the button stays hidden, "next" shows the error, no code is sent.
     */
    @Test
    fun emptyOrTooShortPhoneAsksForNoCode() {
        val login = openLogin()
        val field = StartRunner.loginPhoneField(login)
        StartRunner.drawn(login)
        assertEquals("+", field.text.toString())
        assertFalse(login.findViewById<View>(R.id.form_action_button).isShown)
        field.setText("+999 555 07")
        waitFor { login.findViewById<TextAccentButton>(R.id.form_action_button).takeIf { !it.isShown } }
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT)

        assertEquals("Incorrect phone", login.findViewById<TextInputLayout>(R.id.phone_layout).error)
        assertNull(synchronized(StartRunner.server.state) { StartRunner.server.state.sessions.lastOrNull { it.phone.startsWith("99955507") } })
    }

    /**
     * The stand-in asks for a captcha on SendCode: the captcha page opens, and the token it posts
     * through its bridge goes with the code request again, which then sends the code.
     */
    @Test
    fun captchaTokenGoesWithTheCodeRequest() {
        StartRunner.server.state.captchaRequired = true
        try {
            val login = openLogin()
            requestCode(login, "+999 555 010 4545")
            val bridge = waitFor { captchaBridge() }
            bridge.javaClass.getMethod("postToken", String::class.java).apply { isAccessible = true }.invoke(bridge, "captcha-token-1")

            waitFor { StartRunner.server.sentCode("9995550104545") }
            assertEquals(listOf("captcha-token-1"), synchronized(StartRunner.server.state) { StartRunner.server.state.captchaTokens.toList() })
        } finally {
            StartRunner.server.state.captchaRequired = false
        }
    }

    /** The view has a height and a part of it lies inside the window (not clipped away by a squeezed parent). */
    private fun assertDrawn(view: View) {
        val visible = Rect()
        assertTrue("${view.javaClass.simpleName} ${view.height} px high", view.height > 0 && view.getGlobalVisibleRect(visible) && visible.height() > 0)
    }

    /** The JS bridge of the captcha page's WebView, in the pop-up window the captcha opens. */
    @Suppress("UNCHECKED_CAST")
    private fun captchaBridge(): Any? {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return roots.toList().flatMap { it.all() }.filterIsInstance<WebView>()
            .firstNotNullOfOrNull { shadowOf(it).getJavascriptInterface("RecaptchaJsBind") }
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun openLogin(): Activity {
        StartRunner.permissionsAsked()
        return StartRunner.open(LoginActivity.createIntent(RuntimeEnvironment.getApplication()))
    }

    private fun requestCode(login: Activity, phone: String) {
        StartRunner.loginPhoneField(login).setText(phone)
        waitFor { login.findViewById<TextAccentButton>(R.id.form_action_button)?.takeIf { it.isShown } }.performSectionClick(0)
    }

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
