package jobs.wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.dialog.ui.AlertDialogFragment
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.ui.adapters.TripsAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/**
 * Ride history (the Trips tab): the user's finished trips come from the stand-in's Status2, two
 * rows drawn at once, each with its status text as the stand-in sends it for a closed ride; a
 * trip's menu repeats it on the order tab, or orders the way back, and deleting it removes it at
 * the stand-in (HistoryDelete).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class RideHistoryTest {

    @Test
    fun finishedTripIsListedRepeatedAndDeleted() {
        // Two rides closed with their driver.
        val trips = List(2) { WalletRunner.closedTrip().apply { driver = StartRunner.server.state.data.drivers[0] } }
        val main = WalletRunner.mainScreen()
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        val list = { main.findViewById<RecyclerView>(res.R.id.refresh_recycler_view) }
        val menuButtons = { list()?.let { WalletRunner.viewsWithId(it, res.R.id.menuButton) }.orEmpty().filter { it.isShown } }
        val menuButton = { menuButtons().firstOrNull() }
        assertTrue("the trips are listed", WalletRunner.idleUntil { menuButton() != null })
        // Their rows show the closed ride's status, with no driver's #plate#, and both at once on the drawn screen.
        val addresses = { WalletRunner.viewsWithId(list()!!, res.R.id.tripAddress).map { it as TextView }.filter { it.text.isNotEmpty() } }
        val drawn = StartRunner.drawn(main)
        assertEquals(listOf("Trip completed", "Trip completed"), addresses().filter { WalletRunner.showsOn(drawn, it) }.map { it.text.toString() })

        // The actions of its menu (the popup itself is not driven here): repeat the trip -> the
        // order tab opens with it.
        fun actions(): Pair<TripsAdapter.TripActionListener, TripBase> {
            val adapter = list()!!.adapter!!
            val field = { name: String -> TripsAdapter::class.java.getDeclaredField(name).apply { isAccessible = true }.get(adapter) }
            return field("listener") as TripsAdapter.TripActionListener to (field("trips") as List<*>).filterIsInstance<TripsAdapter.TripItem>().first().trip
        }
        // The order's first point: the trip's start for a repeat, its end for the return trip.
        val from = { WalletRunner.viewsOf<RoutePointView>(main.window.decorView).firstOrNull { it.isShown }
            ?.let { point -> WalletRunner.viewsOf<TextView>(point).joinToString(" ") { it.text.toString() } }.orEmpty() }
        actions().let { (listener, item) -> listener.onTripMenuAction(item, false) }
        assertTrue("repeat opens the order tab", WalletRunner.idleUntil { WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel && "Main Street" in from() })
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        WalletRunner.idleUntil { menuButton() != null }
        actions().let { (listener, item) -> listener.onTripMenuAction(item, true) }
        assertTrue("the return trip starts at its end", WalletRunner.idleUntil { WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel && "Station Square" in from() })

        // Back on the trips tab, delete it and confirm.
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        WalletRunner.idleUntil { menuButton() != null }
        actions().let { (listener, item) -> listener.onTripRepeat(item) }
        var dialog: AlertDialogFragment? = null
        WalletRunner.idleUntil { dialog = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments.flatMap { c -> listOf(c) + c.childFragmentManager.fragments } }.filterIsInstance<AlertDialogFragment>().firstOrNull(); dialog != null }
        WalletRunner.buttonWithText(dialog!!.dialog?.window?.decorView ?: dialog!!.requireView(), main.getString(res.R.string.txt_yes))!!.performClick()
        assertTrue("deleted at the stand-in", WalletRunner.idleUntil { trips.count { it.deleted } == 1 })
        assertTrue("and gone from the list", WalletRunner.idleUntil { menuButtons().size == 1 })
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
