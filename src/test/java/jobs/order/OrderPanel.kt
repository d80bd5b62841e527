package jobs.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.address.model.Coordinate
import app.address.model.RouteAddress
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.order_service.OrderServiceFragment
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R
import start.StartRunner
import ui.binding2.OptionsFormBinding
import ui.binding2.OrderDetailsBinding2

/** The main screen of a signed-in user, opened on the order panel (OrderServiceFragment). */
object OrderPanel {

    val station = RouteAddress(id = 1003, name = "Station Square", house = "2", addressID = 1003, cityID = 1, isAddress = 1,
        title = "Station Square 2", coordinate = Coordinate(49.9952, 19.991))
    val mainStreet = RouteAddress(id = 1001, name = "Main Street", house = "1", addressID = 1001, cityID = 1, isAddress = 1,
        title = "Main Street 1", coordinate = Coordinate(50.0012, 20.0008))

    val airport = RouteAddress(id = 1007, name = "Airport Terminal", house = "A", addressID = 1007, cityID = 1, isAddress = 1,
        title = "Airport Terminal A", coordinate = Coordinate(50.078, 19.94))

    /** Runs the main looper for about [steps] tenths of a second while the network threads work. */
    fun idle(steps: Int = 20) = repeat(steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    /** Signed in with location granted: the start tab is the order panel (OrderPanelFragment). */
    fun openWithLocation(phone: String): Pair<FragmentActivity, OrderDetailsBinding2> {
        StartRunner.permissionsAsked()
        StartRunner.signIn(phone)
        val main = StartRunner.open(StartRunner.launch().second!!) as FragmentActivity
        var panel: OrderPanelFragment? = null
        StartRunner.runUntil {
            panel = main.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.firstOrNull() as? OrderPanelFragment
            panel?.view != null
        }
        return main to OrderPanelFragment::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(panel) as OrderDetailsBinding2
    }

    private val scrolled = java.util.WeakHashMap<RecyclerView, Int>()

    /**
     * The row of [list] that shows [text], once the list has laid it out; while it is not among
     * the rows laid out, each call scrolls the list on by one row.
     */
    fun row(list: RecyclerView, text: String): View? {
        val found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { shows(it, text) }
        val count = list.adapter?.itemCount ?: 0
        if (found == null && count > 0) {
            val next = ((scrolled[list] ?: -1) + 1) % count
            scrolled[list] = next
            list.scrollToPosition(next)
        }
        return found
    }

    /** Waits for the row of [list] that shows [text], then clicks it. */
    fun clickRow(list: RecyclerView, text: String) {
        var row: View? = null
        StartRunner.runUntil { row(list, text)?.also { row = it } != null }
        click(row!!)
    }

    /** The panel's tariff row [tariff] tapped, and in the carriers dialog that it opens, [carrier]. */
    fun chooseTariff(panel: OrderServiceFragment, tariff: String, carrier: String) {
        clickRow(panel.binding.footer.rvCategories, tariff)
        var carriers: RecyclerView? = null
        StartRunner.runUntil {
            carriers = (panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? DialogFragment)?.dialog?.findViewById(R.id.recycler_list)
            carriers != null
        }
        clickRow(carriers!!, carrier)
    }

    /** The courier route's delivery point (the third row) tapped: its options panel, once shown, and the panel's form. */
    fun deliveryOptions(panel: OrderServiceFragment): Pair<DeliveryOptionsPanel, OptionsFormBinding> {
        val points = panel.binding.content.additionalPoints
        StartRunner.runUntil { points.childCount >= 3 }
        points.getChildAt(2).findViewById<RoutePointView>(R.id.routePointView).performPointClick(null)
        var delivery: DeliveryOptionsPanel? = null
        StartRunner.runUntil {
            delivery = panel.childFragmentManager.findFragmentByTag("delivery") as? DeliveryOptionsPanel
            delivery?.view != null
        }
        return delivery!! to DeliveryOptionsPanel::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(delivery) as OptionsFormBinding
    }

    private fun shows(view: View, text: String): Boolean =
        (view as? TextView)?.text?.toString() == text ||
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).any { shows(group.getChildAt(it), text) } } == true

    /**
     * Signed in, permissions asked, location not granted: the main screen's start tab is the
     * order service panel. Each test signs in its own [phone]: an earlier test's order stays open;
     * with none the user is signed out.
     */
    fun open(phone: String?): Pair<FragmentActivity, OrderServiceFragment> {
        StartRunner.permissionsAsked()
        phone?.let { StartRunner.signIn(it) }
        val (_, next) = StartRunner.launch()
        shadowOf(RuntimeEnvironment.getApplication())
            .denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = StartRunner.open(next!!) as FragmentActivity
        idle(40)
        val host = main.supportFragmentManager.fragments.first()
        return main to host.childFragmentManager.fragments.first() as OrderServiceFragment
    }

    /** The app's link [uri] followed with the app running: the main screen that it opens, and there its order panel. */
    fun follow(uri: String): Pair<FragmentActivity, Fragment> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        StartRunner.open(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        var next: Intent? = null
        StartRunner.runUntil { next = shadowOf(app).nextStartedActivity ?: next; next?.data != null && next?.component?.className == MainActivityV2::class.java.name }
        val main = StartRunner.open(next!!) as FragmentActivity
        var panel: Fragment? = null
        StartRunner.runUntil {
            panel = main.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.firstOrNull()
            panel?.view != null
        }
        return main to panel!!
    }

    /** In the payment methods that [panel] lists (PaymentMethodsPanel), the user's own account ("My account") picked. */
    fun chooseOwnAccount(panel: Fragment) {
        var methods: RecyclerView? = null
        StartRunner.runUntil {
            methods = (panel.childFragmentManager.findFragmentByTag("payment_methods") as? DialogFragment)?.view?.findViewById(R.id.progress_recycler_view)
            methods != null
        }
        idle(12) // past the rows' 1 s debounce
        clickRow(methods!!, "Balance: 0.00 EUR")
    }

    /** The price that the order button shows. */
    fun priceTitle(button: PriceTextAccentButton): String? =
        button.findViewById<TextView>(R.id.priceTitle)?.text?.toString()

    /** The last screen that [main] started for a result, of the class [screen] (waits for one). */
    fun started(main: Activity, screen: Class<*>): Intent {
        var found: Intent? = null
        StartRunner.runUntil {
            while (true) {
                val next = shadowOf(main).nextStartedActivityForResult ?: break
                if (next.intent.component?.className == screen.name) found = next.intent
            }
            found != null
        }
        return found!!
    }

    /** Signed in as [phone], the panel's destination tapped: the address search it opens. */
    fun searchForDestination(phone: String): AddressSearchActivity {
        val (main, panel) = open(phone)
        panel.binding.content.rpvTo.performPointClick(null)
        idle()
        return StartRunner.open(started(main, AddressSearchActivity::class.java)) as AddressSearchActivity
    }

    /** The address that [search] gave back as the destination (point 1). */
    fun destinationChosen(search: AddressSearchActivity): RouteAddress? {
        org.junit.Assert.assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        org.junit.Assert.assertEquals(1, shadowOf(search).resultIntent.getIntExtra("point", -1))
        return shadowOf(search).resultIntent.getParcelableExtra("address")
    }

    /** A finger's tap at the middle of [view] as the window of [activity] shows it: the view found there takes it. */
    fun tap(activity: Activity, view: View) {
        val at = Rect().also { view.getGlobalVisibleRect(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at.exactCenterX(), at.exactCenterY(), 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        idle(2)
    }

    /** [label] shows its whole word: it is shown, and the window draws it at least as wide as its text. */
    fun wholeWord(label: TextView): Boolean {
        val shown = Rect()
        return label.isShown && label.text.isNotBlank() && label.getGlobalVisibleRect(shown) &&
            shown.width() >= label.paint.measureText(label.text.toString()) && shown.height() >= label.lineHeight
    }

    /** Clicks the view, or where a widget hands its listener to an inner view, that view. */
    fun click(view: android.view.View): Boolean {
        if (view.hasOnClickListeners()) return view.performClick()
        val group = view as? android.view.ViewGroup ?: return false
        return (0 until group.childCount).any { click(group.getChildAt(it)) }
    }

    /**
     * A click on a route point opens the address search; [address] comes back as its pick. A click
     * before the panel has its tariffs opens nothing (the search's kind is read from them), so it
     * clicks again until the search starts.
     */
    fun pick(main: Activity, view: RoutePointView, point: Int, address: RouteAddress): Intent {
        var found: Intent? = null
        StartRunner.runUntil(60_000) {
            view.performPointClick(null)
            idle()
            found = generateSequence { shadowOf(main).nextStartedActivityForResult }
                .lastOrNull { it.intent.component?.className == AddressSearchActivity::class.java.name }?.intent
            found != null
        }
        val search = found!!
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("address", address).putExtra("point", point))
        idle(30)
        return search
    }
}
