package jobs.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.res.StringIds
import com.priravik.priravik.feature.emergency.EmergencyFragment
import com.priravik.priravik.feature.main.MainActivityV2
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import res.ViewIds
import start.StartRunner

/**
 * The emergency contacts: the profile's banner opens the list that GarteLix answers; a
 * contact added in the form is kept at the stand-in (EmergencyAdd) and listed, and its delete
 * button, once confirmed, removes it there (EmergencyDel).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class EmergencyContactsTest {

    private fun FragmentActivity.dialog(): DialogFragment? =
        supportFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as DialogFragment?

    @Test
    fun contactIsAddedAndDeleted() {
        val main = signedInMainScreen() as MainActivityV2
        main.onProfileClick()
        val profile = openNextStarted() as FragmentActivity
        StartRunner.runUntil { profile.findViewById<View>(ViewIds.banner_layout)?.visibility == View.VISIBLE }
        profile.findViewById<View>(ViewIds.banner_layout).performClick()
        var list: RecyclerView? = null
        StartRunner.runUntil {
            val fragment = profile.supportFragmentManager.fragments.firstOrNull { it is EmergencyFragment }
            list = fragment?.view?.findViewById(ViewIds.recyclerView)
            (list?.childCount ?: 0) > 0
        }

        list!!.getChildAt(list!!.childCount - 1).performClick()
        StartRunner.runUntil { profile.dialog()?.dialog?.isShowing == true }
        val form = profile.dialog()!!.dialog as AlertDialog
        val name = find(form.window!!.decorView, EditText::class.java)!!
        name.setText("Mother")
        find(form.window!!.decorView, EditText::class.java) { it !== name }!!.setText("+55 11 98765-4321")
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StartRunner.runUntil { StartRunner.server.state.contacts[PHONE]?.size == 1 }
        assertEquals("Mother", StartRunner.server.state.contacts[PHONE]!![0].get("name").asString)
        StartRunner.runUntil { find(list!!, TextView::class.java) { it.text.toString() == "Mother" } != null }
        // The contact's row, with its delete button, and the add row below it each show.
        assertEquals(2, list!!.childCount)
        assertTrue(list!!.findViewById<View>(ViewIds.contactDelete).height > 0)
        assertTrue(find(list!!.getChildAt(1), TextView::class.java) { it.text.toString() == profile.getString(StringIds.addContact) }!!.isShown)

        list!!.findViewById<View>(ViewIds.contactDelete).performClick()
        StartRunner.runUntil { profile.dialog()?.dialog?.isShowing == true }
        val yes = profile.getString(StringIds.string_dialog_primary_button)
        find(profile.dialog()!!.dialog!!.window!!.decorView, TextView::class.java) { it.text.toString() == yes }!!.performClick()
        StartRunner.runUntil { StartRunner.server.state.contacts[PHONE].isNullOrEmpty() }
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
