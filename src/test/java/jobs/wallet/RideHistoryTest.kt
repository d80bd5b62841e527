package jobs.wallet

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.PublicApi
import com.google.android.material.navigation.NavigationBarView
import com.priravik.feature.dialog.ui.AlertDialogFragment
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.trip.TripActivity
import jobs.mainscr.Drive
import jobs.order.OrderPanel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowView
import start.StartRunner

/**
 * Ride history (the Trips tab): the user's finished trips come from the stand-in's Status2, two
 * rows drawn at once, each with its status text as the stand-in sends it for a closed ride; a
 * trip's menu, opened by a tap on its button, repeats it on the order tab, or orders the way back,
 * and deleting it removes it at the stand-in (HistoryDelete); a tap on a row opens the ride; a pull
 * down on the list asks the stand-in for the trips again; signed out, the tab's panel offers to sign in on the Menu tab.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class RideHistoryTest {

    private fun list(main: MainActivityV2) = main.findViewById<RecyclerView>(res.R.id.refresh_recycler_view)

    private fun menuButtons(main: MainActivityV2) =
        list(main)?.let { WalletRunner.viewsWithId(it, res.R.id.menuButton) }.orEmpty().filter { it.isShown && it.height > 0 }

    /** The trips tab, its rows listed and drawn. */
    private fun tripsTab(main: MainActivityV2) {
        WalletRunner.selectTab(main, res.R.id.tabHome)
        assertTrue("the trips are listed", WalletRunner.idleUntil { menuButtons(main).isNotEmpty() })
        StartRunner.drawn(main)
    }

    /** The height in the window 20 px under [view]: the blank page under the rows. */
    private fun blankUnder(view: View) = IntArray(2).also(view::getLocationInWindow)[1] + view.height + 20f

    /** A tap on the first row's menu button, then on the item [title] of the menu that it opens (a pop-up window). */
    @Suppress("UNCHECKED_CAST")
    private fun menuItem(main: MainActivityV2, title: String) {
        tripsTab(main)
        Drive.tap(menuButtons(main).first())
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val roots = { global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View> }
        var item: View? = null
        assertTrue("the menu opens", WalletRunner.idleUntil { item = roots().toList().firstNotNullOfOrNull { Drive.withText(it, title) }; item != null })
        Drive.tap(item!!)
    }

    @Test
    fun finishedTripIsListedRepeatedAndDeleted() {
        // Two rides closed with their driver.
        val trips = List(2) { WalletRunner.closedTrip().apply { driver = StartRunner.server.state.data.drivers[0] } }
        val main = WalletRunner.mainScreen()
        tripsTab(main)
        // Their rows show the closed ride's status, with no driver's #plate#, and both at once on the drawn screen.
        val addresses = { WalletRunner.viewsWithId(list(main)!!, res.R.id.tripAddress).map { it as TextView }.filter { it.text.isNotEmpty() } }
        val drawn = StartRunner.drawn(main)
        assertEquals(listOf("Trip completed", "Trip completed"), addresses().filter { WalletRunner.showsOn(drawn, it) }.map { it.text.toString() })
        assertTrue("the menu buttons show", menuButtons(main).all { WalletRunner.showsOn(drawn, it) })

        // The order's first point: the trip's start for a repeat, its end for the return trip.
        val from = { WalletRunner.viewsOf<RoutePointView>(main.window.decorView).firstOrNull { it.isShown }
            ?.let { point -> WalletRunner.viewsOf<TextView>(point).joinToString(" ") { it.text.toString() } }.orEmpty() }
        menuItem(main, "Return trip")
        assertTrue("the return trip starts at its end", WalletRunner.idleUntil { WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel && "Station Square" in from() })

        // Back on the trips tab, delete one and confirm.
        menuItem(main, "Delete")
        var dialog: AlertDialogFragment? = null
        WalletRunner.idleUntil { dialog = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments.flatMap { c -> listOf(c) + c.childFragmentManager.fragments } }.filterIsInstance<AlertDialogFragment>().firstOrNull(); dialog != null }
        WalletRunner.buttonWithText(dialog!!.dialog?.window?.decorView ?: dialog!!.requireView(), main.getString(res.R.string.txt_yes))!!.performClick()
        assertTrue("deleted at the stand-in", WalletRunner.idleUntil { trips.count { it.deleted } == 1 })
        assertTrue("and gone from the list", WalletRunner.idleUntil { menuButtons(main).size == 1 })

        // A ride closed at the stand-in meanwhile: a pull on the row shows the spinner, asks the stand-in again and lists
        // it, and the spinner stops; a drag on the blank page under the rows throws nothing.
        WalletRunner.closedTrip()
        val refresh = main.findViewById<SwipeRefreshLayout>(res.R.id.refresh_layout)
        Drive.pull(WalletRunner.viewsWithId(list(main)!!, res.R.id.tripAddress).first())
        assertTrue("the spinner shows", refresh.isRefreshing)
        assertTrue("the new ride is listed", WalletRunner.idleUntil { menuButtons(main).size == 2 })
        assertTrue("and the spinner stops", WalletRunner.idleUntil { !refresh.isRefreshing })
        Drive.pull(list(main)!!, blankUnder(list(main)!!.let { it.getChildAt(it.childCount - 1) }))

        // Repeat the other: the order tab shows its route, and a tap on the price orders it at the stand-in.
        val state = StartRunner.server.state
        val before = synchronized(state) { state.orders.size }
        menuItem(main, "Repeat")
        assertTrue("repeat opens the order tab", WalletRunner.idleUntil { WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel && "Main Street" in from() })
        val price = { main.findViewById<View>(res.R.id.priceButton)?.findViewById<TextView>(res.R.id.priceTitle) }
        assertTrue("the route is priced", WalletRunner.idleUntil(30_000) { price()?.let { it.isShown && it.text.isNotBlank() } == true })
        StartRunner.drawn(main)
        OrderPanel.tap(main, price()!!)
        val ids = { order: backend.Order -> order.route.map { it.get("ID").asInt } }
        assertTrue("ordered at the stand-in", WalletRunner.idleUntil { synchronized(state) { state.orders.drop(before).any { ids(it) == ids(trips[0]) } } })
    }

    /** A tap on a closed ride's row opens its trip screen, which draws the ride's route and price as the stand-in sends them. */
    @Test
    fun closedRideShowsItsRouteAndPrice() {
        val state = StartRunner.server.state
        val trip = WalletRunner.closedTrip().apply { price = 14.5; currency = "EUR" }
        try {
            val main = WalletRunner.mainScreen()
            tripsTab(main)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).clearNextStartedActivities()
            Drive.tap(WalletRunner.viewsWithId(list(main)!!, res.R.id.tripAddress).first())
            var next: Intent? = null
            WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == TripActivity::class.java.name } ?: next; next != null }
            val rideId = next!!.getLongExtra("ride_id", -1)
            val order = synchronized(state) { state.orders.first { it.id == rideId } }
            val screen = StartRunner.open(next!!) as TripActivity
            val price = screen.binding.textTrip
            assertTrue("the ride loads", WalletRunner.idleUntil { price.text.isNotEmpty() && (screen.binding.routeList.adapter?.itemCount ?: 0) == 2 })
            val drawn = StartRunner.drawn(screen)
            assertEquals(PublicApi.orderJson(order).get("PriceString").asString, price.text.toString())
            assertTrue("the price shows", WalletRunner.showsOn(drawn, price))
            val points = WalletRunner.viewsWithId(screen.binding.routeList, res.R.id.pointText).map { it as TextView }
            assertTrue(points.map { it.text.toString() }.toString(), "Main Street" in points[0].text && "Station Square" in points[1].text)
            assertTrue("the route shows", points.all { WalletRunner.showsOn(drawn, it) })
        } finally {
            // The other test counts the rides listed.
            synchronized(state) { trip.deleted = true }
        }
    }

    /** A signed-in user with no rides: the Trips tab draws the list's empty view with its words, and takes a drag on its blank page. */
    @Test
    fun noRidesShowTheEmptyView() {
        val state = StartRunner.server.state
        synchronized(state) { state.orders.filter { it.phone == WalletRunner.PHONE }.forEach { it.deleted = true } }
        val main = WalletRunner.mainScreen()
        val tabs = main.findViewById<NavigationBarView>(res.R.id.bottom_navigation)
        Drive.tap(Drive.withText(tabs, tabs.menu.findItem(res.R.id.tabHome).title.toString())!!)
        val empty = { main.findViewById<View>(res.R.id.refresh_header) }
        assertTrue("the empty list is loaded", WalletRunner.idleUntil { list(main)?.adapter?.itemCount == 0 && empty()?.isShown == true && empty()!!.alpha == 1f })
        // A drag on the blank page under it throws nothing.
        Drive.pull(empty()!!, blankUnder(empty()!!))
        val drawn = StartRunner.drawn(main)
        val title = empty()!!.findViewById<TextView>(res.R.id.title)
        assertEquals(main.getString(res.R.string.button_deleteorders), title.text.toString())
        assertTrue("the empty view shows", WalletRunner.showsOn(drawn, title))
    }

    /** Signed out from the profile, the Trips tab's panel draws its sign-in button, and a tap on it opens the Menu tab. */
    @Test
    fun signedOutPanelLeadsToTheMenu() {
        val main = WalletRunner.mainScreen()
        main.onProfileClick()
        val profile = jobs.profile.openNextStarted()
        WalletRunner.idleUntil { profile.findViewById<View>(res.R.id.toolbar)?.isShown == true }
        StartRunner.drawn(profile)
        Drive.tap(Drive.withText(profile.findViewById(res.R.id.toolbar), profile.getString(res.R.string.logoutAction))!!)
        val confirm = { (profile as FragmentActivity).supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as? DialogFragment }
        assertTrue("the sign-out is asked", WalletRunner.idleUntil { confirm()?.dialog?.isShowing == true })
        Drive.withText(confirm()!!.dialog!!.window!!.decorView, profile.getString(res.R.string.logoutConfirm))!!.performClick()
        assertTrue("signed out", WalletRunner.idleUntil { profile.isFinishing })

        val tabs = main.findViewById<NavigationBarView>(res.R.id.bottom_navigation)
        Drive.tap(Drive.withText(tabs, tabs.menu.findItem(res.R.id.tabHome).title.toString())!!)
        val label = { main.findViewById<View>(res.R.id.empty_action_btn)?.findViewById<TextView>(android.R.id.text1) }
        assertTrue("the panel's button shows", WalletRunner.idleUntil { label()?.let { it.isShown && it.height > 0 } == true })
        val drawn = StartRunner.drawn(main)
        assertEquals(main.getString(res.R.string.loginButton), label()!!.text.toString())
        assertTrue("its word is drawn", WalletRunner.showsOn(drawn, label()!!))
        WalletRunner.pause()
        Drive.tap(label()!!)
        assertTrue("the Menu tab opens", WalletRunner.idleUntil { WalletRunner.selectedTab(main) == res.R.id.tabMenu })
        assertEquals("history", WalletRunner.snackText(main))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            StartRunner.startBackend()
            // The windows draw real frames, as a phone's do: a refresh spinner asks for its refresh at the end of its move into place.
            ShadowView.setUseRealDrawTraversals(true)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
