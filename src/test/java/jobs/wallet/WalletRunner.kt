package jobs.wallet

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.payment.PaymentMethodUI
import backend.Order
import backend.PublicApi
import com.google.android.material.navigation.NavigationBarView
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import org.robolectric.RuntimeEnvironment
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

    /** A user's pause: the main looper's clock passes the buttons' one-second debounce. */
    fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))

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

    /** A trip (two places) or a place (one) saved under [name] at the stand-in, as FavoritesSet keeps it. */
    fun saved(name: String, places: Int): Long {
        val state = StartRunner.server.state
        val id = state.nextId()
        val template = backend.obj(
            "ID" to id, "Name" to name, "Tariffs" to listOf(1), "Position" to 0, "Type" to if (places == 1) 2 else 0,
            "Route" to state.data.addresses.take(places).map(PublicApi::addressJson),
        )
        synchronized(state) { state.favorites.getOrPut(PHONE) { mutableListOf() } += template }
        return id
    }

    /** The payment methods panel, as the order screens open it, shown on [main]; [chosen] gets the pick. */
    fun methodsPanel(main: MainActivityV2, chosen: (PaymentMethodUI?) -> Unit = {}): PaymentMethodsPanel =
        PaymentMethodsPanel.newInstance(object : PaymentMethodsPanel.Listener {
            override fun onSelected(paymentMethod: PaymentMethodUI?) = chosen(paymentMethod)
            override fun onDismissed() = Unit
        }, null, null, arrayListOf(1)).also { it.show(main.supportFragmentManager, "payment_methods") }

    /** The panel's row titled [title], once laid out. */
    fun methodRow(panel: PaymentMethodsPanel, title: String): View? =
        panel.view?.findViewById<RecyclerView>(res.R.id.progress_recycler_view)?.let { list ->
            (0 until list.childCount).map(list::getChildAt)
                .firstOrNull { it.findViewById<TextView>(res.R.id.paymentMethodTitle)?.text?.toString() == title }
        }

    /** The menu loads the payment methods; its account item opens the user's own account. */
    fun accountScreen(): FragmentActivity = accountFrom(mainScreen())

    /** The user's own account, opened by the menu's account item on [main]. */
    fun accountFrom(main: MainActivityV2): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        selectTab(main, res.R.id.tabMenu)
        var account: FragmentActivity? = null
        check(idleUntil {
            shadowOf(app).clearNextStartedActivities()
            main.menuItemClick(res.R.id.menuPaymentAccount)
            val next: Intent? = shadowOf(app).nextStartedActivity
            account = next?.let { StartRunner.open(it) as FragmentActivity }?.takeUnless { it.isFinishing }
            account != null
        }) { "the account opens" }
        return account!!
    }

    /**
     * The user fills the form of the bank's page at [url] (its fields by name) and sends it, as a
     * browser does; returns where the bank's answer sends the browser on (its Location).
     */
    fun submitBankForm(url: String, vararg fields: Pair<String, String>): String? {
        val page = URL(url).openStream().bufferedReader().use { it.readText() }
        val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(page)?.groupValues?.get(1) ?: return null
        val inputs = Regex("<input[^>]*name=\"([^\"]*)\"").findAll(page).map { it.groupValues[1] }.toSet()
        check(fields.all { it.first in inputs }) { "the form has no field of $fields: $page" }
        val post = URL(URL(url), action).openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { out -> out.write(fields.joinToString("&") { (name, value) -> name + "=" + URLEncoder.encode(value, "UTF-8") }.toByteArray()) }
        return post.getHeaderField("Location").also { post.disconnect() }
    }

    /** Whether [view] shows on the drawn screen: on the window, in more than one colour (its text drawn). */
    fun showsOn(screen: Bitmap, view: View): Boolean {
        val area = Rect()
        return view.getGlobalVisibleRect(area) && area.intersect(0, 0, screen.width, screen.height) &&
            (area.left until area.right).flatMap { x -> (area.top until area.bottom).map { y -> screen.getPixel(x, y) } }.toSet().size > 1
    }

    /** The views of type [T] under [root]. */
    inline fun <reified T : View> viewsOf(root: View): List<T> = allViews(root).filterIsInstance<T>()

    fun allViews(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    /** The text of the snackbar shown in [activity], if one is. */
    fun snackText(activity: android.app.Activity): String? =
        viewsWithId(activity.window.decorView, com.google.android.material.R.id.snackbar_text)
            .filterIsInstance<android.widget.TextView>().lastOrNull()?.text?.toString()

    fun viewsWithId(root: View, id: Int): List<View> =
        (if (root.id == id) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsWithId(group.getChildAt(it), id) } } ?: emptyList())

    fun buttonWithText(root: View, text: String): Button? = when {
        root is Button && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { buttonWithText(root.getChildAt(it), text) }
        else -> null
    }
}
