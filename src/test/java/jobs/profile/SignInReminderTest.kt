package jobs.profile

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import app.res.StringIds
import com.priravik.priravik.feature.login.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * The deferred sign-in reminder: the first launch of a user who is not signed in queues
 * the unique work "DEFERRED" on WorkManager; when it runs (its delay taken as met, as WorkManager's
 * processor does), ScheduledNotificationWorker shows the saved reminder on the open screen; its
 * button opens the sign-in.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignInReminderTest {

    @Test
    fun firstLaunchQueuesTheReminderThatShowsWhenItRuns() {
        // The app's start queues it once its remote settings are read, an answer that the main
        // looper hands on and that the app waits five seconds for: the looper runs from here on.
        val app = RuntimeEnvironment.getApplication()
        var work: List<WorkInfo> = emptyList()
        StartRunner.runUntil { work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("DEFERRED").get(); work.isNotEmpty() }
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        StartRunner.permissionsAsked()
        val (_, next) = StartRunner.launch()
        val screen = StartRunner.open(next!!) as FragmentActivity

        // The processor starts the work in a transaction, which Room keeps off the main thread.
        val token = StartStopToken(WorkGenerationalId(work.single().id.toString(), 0))
        Thread { WorkManagerImpl.getInstance(app).processor.startWork(token) }.apply { start(); join() }
        var dialog: DialogFragment? = null
        StartRunner.runUntil {
            dialog = screen.supportFragmentManager.findFragmentByTag("PushDialogTag") as DialogFragment?
            dialog?.dialog?.isShowing == true
        }
        val root = dialog!!.dialog!!.window!!.decorView
        val text = app.getString(StringIds.unauthorizedNotificationOld)
        assertTrue(find(root, TextView::class.java) { it.text.toString() == text } != null)

        // Its button opens the app's own sign-in link inside the app: the link's screen hands it
        // on to the sign-in.
        var button: View = find(root, TextView::class.java) { it.text.toString() == app.getString(StringIds.authButton) }!!
        while (!button.hasOnClickListeners()) button = button.parent as View
        shadowOf(app).clearNextStartedActivities()
        button.performClick()
        var opened = StartRunner.open(nextStarted())
        while (opened !is LoginActivity) opened = StartRunner.open(nextStarted())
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
