package jobs.chat

import android.app.Activity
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
}
