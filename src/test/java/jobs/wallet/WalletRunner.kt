package jobs.wallet

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import backend.Order
import com.google.android.material.navigation.NavigationBarView
import com.priravik.priravik.feature.main.MainActivityV2
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import start.StartRunner

/** What the wallet jobs' tests share: a signed-in main screen, waiting, and finding views. */
internal object WalletRunner {
    const val PHONE = "9995550101"

    /** Runs the main looper until [done] holds (the network and IO threads work meanwhile). */
    fun idleUntil(timeoutMillis: Long = 15_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** A signed-in user who has answered the permission questions, on the main screen. */
    fun mainScreen(): MainActivityV2 {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val (_, next) = StartRunner.launch()
        return StartRunner.open(next!!) as MainActivityV2
    }

    fun selectTab(main: MainActivityV2, tabId: Int) {
        main.findViewById<NavigationBarView>(res.R.id.bottom_navigation).selectedItemId = tabId
    }

    fun selectedTab(main: MainActivityV2): Int =
        main.findViewById<NavigationBarView>(res.R.id.bottom_navigation).selectedItemId

    /** A finished trip of the user at the stand-in, from the first to the third stand-in address. */
    fun closedTrip(): Order {
        val state = StartRunner.server.state
        val route = listOf(state.data.addresses[0], state.data.addresses[2])
        return Order(state.nextId(), PHONE, 1, route, listOf(1), null, null).also {
            it.statusCode = Order.CLOSED_OK
            it.closed = true
            synchronized(state) { state.orders += it }
        }
    }

    fun buttonWithText(root: View, text: String): Button? = when {
        root is Button && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { buttonWithText(root.getChildAt(it), text) }
        else -> null
    }
}
