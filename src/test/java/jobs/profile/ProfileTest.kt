package jobs.profile

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import jobs.mainscr.Drive
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.profile.ProfileActivity
import org.junit.AfterClass
import com.priravik.feature.widget.TextAccentButton
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import com.priravik.priravik.feature.login.LoginActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import res.R
import org.robolectric.Shadows.shadowOf
import res.ViewIds
import app.res.StringIds
import start.StartRunner

/**
 * The profile: opened from the main screen's menu header, it shows the stand-in's profile;
 * a field edited in its panel is saved there (Edit), a photo row's picture is uploaded first; the
 * account is deleted with the code that ProfileDelete sends, and the next sign-in offers to recover
 * it; signing out from its toolbar forgets the user and closes it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ProfileTest {

    private fun openProfile(email: String, phone: String = PHONE): FragmentActivity {
        StartRunner.server.state.profiles[phone] = mutableMapOf("Name" to "Ana", "Email" to email)
        val main = signedInMainScreen(phone) as MainActivityV2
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

    /** The dialog's window of the panel that the profile form opened. */
    private fun FragmentActivity.panelWindow(): View {
        StartRunner.runUntil { panel()?.dialog?.isShowing == true }
        return panel()!!.dialog!!.window!!.decorView
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun nameEditedInItsPanelIsSavedAtTheStandIn() {
        val profile = openProfile("ana@mail.test")
        Drive.tap(profile.findViewById(ViewIds.item1_layout))
        val panel = profile.panelWindow()
        StartRunner.drawn(profile)
        // Each field under the word of what it takes, the panel's button under the fields.
        val first = panel.findViewById<TextInputLayout>(ViewIds.firstInputLayout)
        val second = panel.findViewById<TextInputLayout>(ViewIds.secondInputLayout)
        assertEquals(profile.getString(R.string.fioFirstName) to profile.getString(R.string.fioLastName), first.hint.toString() to second.hint.toString())
        val submit = find(panel, TextAccentButton::class.java)!!
        assertTrue(first.isShown && top(first) < top(second) && top(second) < top(submit))
        panel.findViewById<EditText>(ViewIds.firstInput).setText("Maria")
        panel.findViewById<EditText>(ViewIds.secondInput).setText("Silva")
        Drive.tap(submit)
        StartRunner.runUntil { StartRunner.server.state.profiles[PHONE]?.get("Surname") == "Silva" }
        assertEquals("Maria", StartRunner.server.state.profiles[PHONE]!!["Name"])
        StartRunner.runUntil { profile.findViewById<TextView>(ViewIds.item1_subtitle).text.toString() == "Silva Maria" }
    }

    private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

    @Test
    fun birthdayPickedOnTheWheelsIsSavedAtTheStandIn() {
        // No birthday yet: the wheels start at 1 January, 25 years back.
        val profile = openProfile("ana@mail.test")
        profile.findViewById<View>(ViewIds.item4_layout).performClick()
        val wheels = profile.panelWindow()
        wheels.findViewById<View>(ViewIds.primaryButton).performClick()
        val year = Calendar.getInstance().get(Calendar.YEAR) - 25
        StartRunner.runUntil { StartRunner.server.state.profiles[PHONE]?.get("Birth") == "01.01.$year" }
    }

    @Test
    fun sexPickedInItsPanelIsSavedAtTheStandIn() {
        val profile = openProfile("ana@mail.test")
        profile.findViewById<View>(ViewIds.item2_layout).performClick()
        StartRunner.runUntil { profile.panel()?.view != null }
        find(profile.panel()!!.requireView(), RadioButton::class.java) { it.text.toString() == "Female" }!!.performClick()
        StartRunner.runUntil { StartRunner.server.state.profiles[PHONE]?.get("Sex") == "F" }
    }

    /** Drawn at a phone's size, the profile's toolbar stands on top with its title; its sign-out item, tapped by its word, asks and signs out. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun signOutFromTheToolbarForgetsTheUser() {
        val profile = openProfile("ana@mail.test")
        val saved = profile.getSharedPreferences(profile.packageName + "_preferences", Context.MODE_PRIVATE)
        val userKey = saved.getString("authKey", null)
        StartRunner.drawn(profile)
        val toolbar = profile.findViewById<Toolbar>(ViewIds.toolbar)
        assertTrue(toolbar.isShown && top(toolbar) + toolbar.height <= top(profile.findViewById(ViewIds.item1_layout)))
        assertNotNull(Drive.withText(toolbar, profile.getString(StringIds.profileTitle))?.takeIf { it.isShown })
        Drive.tap(Drive.withText(toolbar, profile.getString(StringIds.logoutAction))!!)
        var dialog: DialogFragment? = null
        StartRunner.runUntil {
            dialog = profile.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment?
            dialog?.dialog?.isShowing == true
        }
        val confirm = profile.getString(StringIds.logoutConfirm)
        find(dialog!!.dialog!!.window!!.decorView, TextView::class.java) { it.text.toString() == confirm }!!.performClick()
        // The user's key is dropped (the stand-in's next Hello may hand out a guest key in its place).
        StartRunner.runUntil { profile.isFinishing && saved.getString("authKey", "") != userKey }
    }

    /** The sign-out question open, the profile made again by the system: the question, whose answers can't be saved, closes instead of standing empty. */
    @Test
    fun signOutQuestionOfAProfileMadeAgainCloses() {
        val profile = openProfile("ben@mail.test", "9995550106")
        StartRunner.drawn(profile)
        Drive.tap(Drive.withText(profile.findViewById<Toolbar>(ViewIds.toolbar), profile.getString(StringIds.logoutAction))!!)
        StartRunner.runUntil { (profile.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment?)?.dialog?.isShowing == true }
        val again = madeAgain(profile)
        Drive.idle()
        assertNull(again.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG"))
    }

    /** Asks for the deletion and answers the code dialog with [code] (its confirm button). */
    private fun FragmentActivity.deleteWith(phone: String = PHONE, code: (String) -> String) {
        findViewById<View>(ViewIds.action_layout).performClick()
        StartRunner.runUntil { StartRunner.server.state.deleteCodes[phone] != null && panel()?.dialog?.isShowing == true }
        val dialog = panel()!!.dialog!!.window!!.decorView
        dialog.findViewById<EditText>(ViewIds.otpView).setText(code(StartRunner.server.state.deleteCodes[phone]!!))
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

    /**
     * Deletes [phone]'s account, signs the same phone in again on the login screen and answers the
     * recovery that the code screen offers with the button named [answer]; returns the login screen.
     */
    private fun signInAgainAfterDeletion(phone: String, answer: Int): Activity {
        val profile = openProfile("ana@mail.test", phone)
        profile.deleteWith(phone) { sent -> sent }
        StartRunner.runUntil { StartRunner.server.state.profiles[phone] == null }
        // The deleted account is signed out (the profile closes when its sign-out is done) before the next sign-in.
        StartRunner.runUntil { profile.isFinishing }

        val login = StartRunner.open(LoginActivity.createIntent(RuntimeEnvironment.getApplication()))
        StartRunner.loginPhoneField(login).setText("+" + phone)
        StartRunner.runUntil { login.findViewById<TextAccentButton>(ViewIds.form_action_button)?.isShown == true }
        login.findViewById<TextAccentButton>(ViewIds.form_action_button).performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.sentCode(phone) != null && login.findViewById<EditText>(ViewIds.otp_view)?.isShown == true }
        login.findViewById<EditText>(ViewIds.otp_view).setText(StartRunner.server.sentCode(phone))

        val text = login.getString(answer)
        var button: View? = null
        StartRunner.runUntil {
            button = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
                ?.let { find(it, TextView::class.java) { v -> v.text.toString() == text } }
            button != null
        }
        while (!button!!.hasOnClickListeners()) button = button!!.parent as View
        button!!.performClick()
        return login
    }

    @Test
    fun deletedAccountIsRecoveredAtTheNextSignIn() {
        // A phone that the login form takes (+999 and ten digits).
        val phone = "9995550107777"
        signInAgainAfterDeletion(phone, StringIds.confirmDialogNegative)
        StartRunner.runUntil { StartRunner.server.state.profiles[phone]?.get("Email") == "ana@mail.test" }
    }

    /** The recovery declined: the account stays deleted, the user is signed out and the form asks for a phone again. */
    @Test
    fun declinedRecoveryLeavesTheAccountDeleted() {
        val phone = "9995550108888"
        val login = signInAgainAfterDeletion(phone, StringIds.confirmDialogPositive)
        StartRunner.runUntil { login.findViewById<EditText>(ViewIds.phone_input)?.isShown == true }
        assertFalse(login.isFinishing)
        assertEquals(null, StartRunner.server.state.profiles[phone])
        assertNotNull(StartRunner.server.state.deletedProfiles[phone])
    }

    /**
     * The portrait row (a photo field that Hello lists for the profile form): the camera's picture
     * goes to the upload URL that GetUploadFileData hands out, and the file id is saved (Edit).
     */
    @Test
    fun portraitTakenWithTheCameraIsUploadedAndSaved() {
        val phone = "9995550103"
        StartRunner.server.state.profileFields[phone] = listOf("portraitPhotoId")
        val profile = openProfile("ana@mail.test", phone)
        StartRunner.runUntil { profile.findViewById<TextView>(ViewIds.item6_title).text.toString() == "portraitPhotoId" }
        profile.findViewById<View>(ViewIds.item6_layout).performClick()

        // The camera takes the picture into the file that the app hands it.
        val camera = shadowOf(profile).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val file = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        profile.contentResolver.openOutputStream(file)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null)
        StartRunner.runUntil { StartRunner.server.state.profiles[phone]?.get("PortraitPhotoId") != null }
        assertTrue(StartRunner.server.state.profiles[phone]!!["PortraitPhotoId"].toString().startsWith("$phone-"))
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
