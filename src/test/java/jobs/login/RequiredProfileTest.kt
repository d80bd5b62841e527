package jobs.login

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.inputfield.ProfileFieldMapper
import app.profile2.MandatoryProfileFieldInfo
import app.profile2.MandatoryProfileFieldInfo.Field
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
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
 * The required profile as the payment screens open it (createIntent with the mandatory fields the
 * server named) in a started app: the user taps the empty first name, types it in the editor and
 * saves (or picks the sex in its panel); the profile goes to the stand-in (Edit) and the screen
 * closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RequiredProfileTest {

    @Test
    fun userFillsTheRequiredNameAndSaves() {
        val screen = openWith(PHONE, Field(Field.FieldCode.NameCode, "First name", Field.FieldValue("", false), true, true))
        val editor = tapFirstRow(screen)
        editor.all().filterIsInstance<EditText>().first().setText("Anna")
        editor.all().filterIsInstance<Button>().last().performClick()
        save(screen)
        assertEquals("Anna", synchronized(StartRunner.server.state) { StartRunner.server.state.profiles[PHONE]?.get("Name") })
    }

    /** A gender field opens the sex panel; the sex picked there is what Edit saves. */
    @Test
    fun userPicksTheRequiredSexAndSaves() {
        val screen = openWith(PHONE_2, Field(Field.FieldCode.GenderCode, "Sex", Field.FieldValue("", false), true, true))
        val panel = tapFirstRow(screen)
        panel.all().filterIsInstance<RadioButton>().first { it.text == "Female" }.performClick()
        save(screen)
        assertEquals("F", synchronized(StartRunner.server.state) { StartRunner.server.state.profiles[PHONE_2]?.get("Sex") })
    }

    private fun openWith(phone: String, field: Field): FragmentActivity {
        StartRunner.permissionsAsked()
        StartRunner.signIn(phone)
        StartRunner.launch()
        val info = MandatoryProfileFieldInfo(
            MandatoryProfileFieldInfo.PlaceOfCheck.BeforeBankCardAdd, false, "Your profile, please", listOf(field), emptyList(),
        )
        return StartRunner.open(RequiredProfileActivity.createIntent(RuntimeEnvironment.getApplication(), ProfileFieldMapper.map(info))) as FragmentActivity
    }

    /** Taps the first field's row; returns the view of the editor it opens. */
    private fun tapFirstRow(screen: FragmentActivity): View {
        val row = waitFor { screen.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) }
        val tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0)
        row.itemView.findViewById<EditText>(R.id.text_editor).dispatchTouchEvent(tap)
        return waitFor { dialog(screen) }
    }

    /** Saves the profile; the screen closes with RESULT_OK. */
    private fun save(screen: FragmentActivity) {
        screen.findViewById<TextAccentButton>(R.id.primaryButton).performSectionClick(0)
        waitFor { screen.takeIf { it.isFinishing } }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    private fun dialog(activity: FragmentActivity): View? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>().firstOrNull()?.view

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    companion object {
        const val PHONE = "9995550108888"
        const val PHONE_2 = "9995550108989"

        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
