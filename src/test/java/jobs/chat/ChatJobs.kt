package jobs.chat

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.ChatMessageUI
import app.chat.ui.Direction
import app.chat.ui.MessageContent
import backend.Order
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import start.StartRunner

/** What the chat and call tests share: an order of the user that a stand-in driver has taken, and the main looper run. */
internal object ChatJobs {

    /** A new order of [phone] at the stand-in, moved on until its driver is assigned. */
    fun orderWithDriver(phone: String): Order {
        val order = newOrder(phone)
        while (order.driver == null) StartRunner.server.advanceOrder(order.id)
        return order
    }

    /** A new order of [phone] at the stand-in, searching for a driver. */
    fun newOrder(phone: String): Order {
        val state = StartRunner.server.state
        val route = state.data.addresses.take(2).map { it.deepCopy() }
        val order = Order(state.nextId(), phone, route.first().get("CityID").asInt, route, emptyList(), null, null)
        order.price = 12.0
        order.currency = "BRL"
        synchronized(state) { state.orders += order }
        return order
    }

    fun idleUntil(timeoutMillis: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    /** The chat screen's messages, each as (incoming, text). */
    fun messages(activity: Activity): List<Pair<Boolean, String>> {
        val list = activity.findViewById<RecyclerView>(app.chat.ViewIds.recyclerView) ?: return emptyList()
        val adapter = list.adapter as? ListAdapter<*, *> ?: return emptyList()
        return adapter.currentList.map {
            val message = it as ChatMessageUI
            (message.direction == Direction.INCOMING) to (message.data as MessageContent.Text).message
        }
    }

    /**
     * Whether [view] shows in the screen drawn with native graphics (as StartRunner draws), framed:
     * the clock runs 1.5 s, the screen drawn at each step, so that fades end; the last picture is
     * compared with one drawn without the view.
     */
    fun drawnOver(activity: Activity, view: View): Boolean {
        val root = activity.window.decorView
        val drawn = StartRunner.drawn(activity)
        view.visibility = View.GONE
        return !Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }.sameAs(drawn)
    }

    fun toolbar(activity: FragmentActivity) = activity.findViewById<androidx.appcompat.widget.Toolbar>(app.chat.ViewIds.toolbar)

    /** Taps the chat's call button; returns the list of the panel that opens, once it has the methods. */
    fun openCallMethods(activity: FragmentActivity): RecyclerView {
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

    fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(res.R.id.tv_title).text.toString() }

    fun row(list: RecyclerView, title: String) = rows(list).single { it.findViewById<TextView>(res.R.id.tv_title).text.toString() == title }

    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
