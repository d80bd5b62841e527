package jobs.chat

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.priravik.priravik.feature.chat.ChatActivity
import jobs.chat.ChatJobs.find
import jobs.chat.ChatJobs.idleUntil
import jobs.chat.ChatJobs.openCallMethods
import jobs.chat.ChatJobs.row
import jobs.chat.ChatJobs.titles
import jobs.chat.ChatJobs.toolbar
import jobs.chat.ChatJobs.orderWithDriver
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CallMethodsTest {

    /**
     * The chat's call button opens the call methods of the order's driver (GetCallContacts); the
     * phone call dials the driver's number and the call back is asked of the stand-in (CallTo),
     * whose answer shows.
     */
    @Test
    fun callTheDriverFromTheChat() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val order = orderWithDriver(PHONE)
        StartRunner.launch()
        val application = RuntimeEnvironment.getApplication()
        val activity = StartRunner.open(Intent(application, ChatActivity::class.java).putExtra("ride_id", order.id)) as FragmentActivity
        idleUntil { toolbar(activity)?.menu?.findItem(app.chat.ViewIds.actionCall)?.isVisible == true }

        assertEquals(listOf("Phone call", "Ask to call back"), titles(openCallMethods(activity)))
        // The call back is asked first: a phone call's answer (no text) may arrive after it and replace its snackbar.
        row(openCallMethods(activity), "Ask to call back").performClick()
        idleUntil { snackText(activity) != null }
        assertEquals("Robin will call you back", snackText(activity))

        row(openCallMethods(activity), "Phone call").performClick()
        val dial = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+999100000003", dial?.action to dial?.data?.toString())
    }

    private fun snackText(activity: FragmentActivity): String? =
        find(activity.window.decorView, "Robin will call you back")?.let { (it as TextView).text.toString() }

    companion object {
        const val PHONE = "9995550162"

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
