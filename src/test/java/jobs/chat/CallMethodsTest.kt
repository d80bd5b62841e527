package jobs.chat

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.chat.ChatActivity
import jobs.chat.ChatJobs.idleUntil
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
        row(openCallMethods(activity), "Phone call").performClick()
        val dial = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+999100000003", dial?.action to dial?.data?.toString())

        row(openCallMethods(activity), "Ask to call back").performClick()
        idleUntil { snackText(activity) != null }
        assertEquals("Robin will call you back", snackText(activity))
    }

    private fun toolbar(activity: FragmentActivity) = activity.findViewById<androidx.appcompat.widget.Toolbar>(app.chat.ViewIds.toolbar)

    /** Taps the chat's call button; returns the list of the panel that opens, once it has the methods. */
    private fun openCallMethods(activity: FragmentActivity): RecyclerView {
        toolbar(activity)!!.menu.performIdentifierAction(app.chat.ViewIds.actionCall, 0)
        var list: RecyclerView? = null
        idleUntil {
            val panel = activity.supportFragmentManager.fragments.lastOrNull { it.tag == "call_methods" } as? DialogFragment
            list = panel?.dialog?.window?.decorView?.let { list(it) }
            (list?.adapter?.itemCount ?: 0) > 0
        }
        return list!!
    }

    private fun list(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { list(view.getChildAt(it)) }
        else -> null
    }

    /** The rows of the list as its adapter binds them. */
    private fun rows(list: RecyclerView): List<View> {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
    }

    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(res.R.id.tv_title).text.toString() }

    private fun row(list: RecyclerView, title: String) = rows(list).single { it.findViewById<TextView>(res.R.id.tv_title).text.toString() == title }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun snackText(activity: FragmentActivity): String? =
        find(activity.window.decorView, "Robin will call you back")?.let { (it as TextView).text.toString() }

    companion object {
        const val PHONE = "9995550162"

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
