package jobs.wallet

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.favorites.SpecifyFavoriteAddressPositionPanel
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.order_service.OrderServiceFragment
import com.priravik.priravik.feature.route.EditRoutePanel
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity
import jobs.mainscr.Drive
import jobs.order.OrderPanel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/**
 * Favourites (the home tab): the user's saved place and trip come from the stand-in (Favorites);
 * a tap on the place opens its editor, whose new name is saved (FavoritesSet), and the trip's
 * button orders it (the order tab opens). The saved trips are the app's launcher shortcuts, each
 * starting the app with its trip ordered.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class FavoritesTest {

    /** Each case starts with nothing saved at the stand-in. */
    @Before
    fun forgetSaved() = synchronized(StartRunner.server.state) { StartRunner.server.state.favorites.remove(WalletRunner.PHONE); Unit }

    /** The home tab's list, and in it the first row shown whose words [listed] takes. */
    private fun list(main: MainActivityV2) = main.findViewById<RecyclerView>(res.R.id.emptyRecyclerView)

    private fun row(main: MainActivityV2, listed: (View) -> Boolean): View? =
        list(main)?.let { rows -> (0 until rows.childCount).map(rows::getChildAt) }.orEmpty()
            .firstOrNull { it.findViewById<TextView>(res.R.id.text_addresses)?.text?.isNotEmpty() == true && it.isShown && listed(it) }

    /**
     * Drawn at a phone's size, a tap on the saved place's row opens its editor, whose toolbar
     * stands above the fields and whose buttons say what they do (Save, Delete); the new name is
     * saved. A tap on the trip's order icon orders it; back on the tab, drawn anew from the saved
     * list, the place's icon orders the place.
     */
    @Test
    fun savedPlaceIsEditedAndSavedTripOrdered() {
        WalletRunner.saved("To the station", 2)
        val home = WalletRunner.saved("Home", 1)
        val main = WalletRunner.mainScreen()
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        val isTrip = { row: View -> row.findViewById<TextView>(res.R.id.text_addresses).text.toString() == "To the station" }
        val isPlace = { row: View -> !isTrip(row) }
        assertTrue("the saved trip is listed", WalletRunner.idleUntil { row(main, isTrip) != null })
        // The place is listed in its own section below: a scroll down.
        list(main).scrollToPosition(list(main).adapter!!.itemCount - 1)
        assertTrue("and the saved place", WalletRunner.idleUntil { row(main, isPlace) != null })

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        StartRunner.drawn(main)
        Drive.tap(row(main, isPlace)!!)
        var next: Intent? = null
        assertTrue("the place's editor opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(EditFavoriteAddressActivity::class.java.name, next!!.component!!.className)
        val editor = StartRunner.open(next!!)
        val name = editor.findViewById<EditText>(res.R.id.etName)
        assertTrue(WalletRunner.idleUntil { name.text.toString() == "Home" })
        StartRunner.drawn(editor)
        val save = editor.findViewById<TextAccentButton>(res.R.id.action_button).findViewById<TextView>(android.R.id.text1)
        assertEquals("Save", save.text.toString())
        assertTrue("the delete item says so", Drive.withText(editor.window.decorView, "Delete")?.isShown == true)
        val toolbar = editor.findViewById<View>(res.R.id.toolbar)
        assertTrue("the toolbar stands above the fields", toolbar.isShown && top(toolbar) < top(name))
        name.setText("My home")
        Drive.tap(save)
        val savedName = { synchronized(StartRunner.server.state) { StartRunner.server.state.favorites[WalletRunner.PHONE]!!.first { it.get("ID").asLong == home }.get("Name").asString } }
        assertTrue("saved under the new name", WalletRunner.idleUntil { savedName() == "My home" })
        assertTrue(WalletRunner.idleUntil { editor.isFinishing })

        list(main).scrollToPosition(0)
        assertTrue(WalletRunner.idleUntil { row(main, isTrip) != null })
        StartRunner.drawn(main)
        Drive.tap(row(main, isTrip)!!.findViewById(res.R.id.image_type))
        assertTrue("ordering the trip opens the order tab", WalletRunner.idleUntil { WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel })

        // With the trip's two places in the order, the saved place's button first asks which of them it replaces.
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        assertTrue("the tab lists the places again", WalletRunner.idleUntil { list(main)?.adapter?.let { list(main).scrollToPosition(it.itemCount - 1) }; row(main, isPlace) != null })
        WalletRunner.pause()
        StartRunner.drawn(main)
        Drive.tap(row(main, isPlace)!!.findViewById(res.R.id.image_type))
        val panel = { main.supportFragmentManager.findFragmentByTag("specify_point") as? SpecifyFavoriteAddressPositionPanel }
        val places = { panel()?.dialog?.findViewById<RecyclerView>(res.R.id.scroll_list_recycler_view)?.takeIf { it.childCount > 1 } }
        assertTrue("the place's position is asked", WalletRunner.idleUntil { places() != null })
        places()!!.getChildAt(1).performClick()
        assertTrue("the place is ordered", WalletRunner.idleUntil { panel() == null && WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel })
    }

    /**
     * With a place listed, the tab's add button stays: its "add address" action opens a new
     * place's editor (its button: Add), whose place, picked and saved, is listed beside the first
     * once the main screen comes back.
     */
    @Test
    fun addButtonStaysWithAPlaceListedAndAddsASecondPlace() {
        WalletRunner.saved("Home", 1)
        val main = WalletRunner.mainScreen()
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        assertTrue("the place is listed", WalletRunner.idleUntil { row(main) { true } != null })
        val dial = main.findViewById<SpeedDialView>(res.R.id.speedDialView)
        StartRunner.drawn(main)
        assertTrue("the add button shows", dial.mainFab.isShown)
        Drive.tap(dial.mainFab)
        val action = { main.findViewById<FabWithLabelView>(res.R.id.addAddressAction)?.takeIf { it.isShown } }
        assertTrue("the add actions open", WalletRunner.idleUntil { action() != null })
        StartRunner.drawn(main)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        Drive.tap(action()!!.fab)
        var next: Intent? = null
        assertTrue("a new place's editor opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        val editor = StartRunner.open(next!!)
        val add = editor.findViewById<TextAccentButton>(res.R.id.action_button).findViewById<TextView>(android.R.id.text1)
        assertTrue(WalletRunner.idleUntil { add.text.toString() == "Add" })
        editor.findViewById<EditText>(res.R.id.etName).setText("Work")
        StartRunner.drawn(editor)
        Drive.tap(editor.findViewById(res.R.id.route_point_view))
        var search: Intent? = null
        assertTrue("the place's address is searched", WalletRunner.idleUntil { search = shadowOf(editor).nextStartedActivityForResult?.intent; search != null })
        shadowOf(editor).receiveResult(search!!, Activity.RESULT_OK, Intent().putExtra("address", OrderPanel.station).putExtra("point", 0))
        WalletRunner.pause()
        StartRunner.drawn(editor)
        Drive.tap(add)
        val saved = { synchronized(StartRunner.server.state) { StartRunner.server.state.favorites[WalletRunner.PHONE]!!.size } }
        assertTrue("the second place is saved", WalletRunner.idleUntil { saved() == 2 })
        assertTrue(WalletRunner.idleUntil { editor.isFinishing })

        // The main screen comes to the front again.
        InstrumentationRegistry.getInstrumentation().apply {
            callActivityOnPause(main)
            callActivityOnStop(main)
            callActivityOnRestart(main)
            callActivityOnStart(main)
            callActivityOnResume(main)
        }
        val listed = { list(main).let { rows -> (0 until rows.childCount).map(rows::getChildAt) }.count { it.isShown && it.findViewById<TextView>(res.R.id.text_addresses)?.text?.isNotEmpty() == true } }
        assertTrue("both places are listed", WalletRunner.idleUntil { listed() == 2 })
        StartRunner.drawn(main)
        assertTrue("the add button stays", dial.mainFab.isShown)
    }

    /**
     * A saved route of three places, ordered by a tap on its row's order icon, fills the order
     * panel; a tap on its destination opens the route editor, whose add row adds a stop (the
     * address search's pick) and whose remove button takes one away.
     */
    @Test
    fun savedRouteOrderedByItsIconGetsAStopAddedAndRemoved() {
        WalletRunner.saved("Via the stops", 3)
        val main = OrderPanel.open(WalletRunner.PHONE).first as MainActivityV2
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        assertTrue("the route is listed", WalletRunner.idleUntil { row(main) { true } != null })
        StartRunner.drawn(main)
        Drive.tap(row(main) { true }!!.findViewById(res.R.id.image_type))
        val panel = { (main.supportFragmentManager.fragments.first().childFragmentManager.fragments.firstOrNull() as? OrderServiceFragment)?.takeIf { it.isAdded } }
        val step = { panel()?.routePointsViewModel?.observeRouteStep()?.value }
        assertTrue("the route is ordered", WalletRunner.idleUntil { step() == 2 })
        val editor = {
            // The destination's row lies under the bottom bar at this size (the order panel's own layout): a click.
            panel()!!.binding.content.rpvTo.performPointClick(null)
            var points: RecyclerView? = null
            assertTrue("the route editor opens", WalletRunner.idleUntil {
                points = (panel()?.childFragmentManager?.findFragmentByTag("edit_route") as? EditRoutePanel)?.view as? RecyclerView
                points?.findViewHolderForAdapterPosition(1)?.itemView?.isShown == true
            })
            points!!
        }
        var points = editor()
        while (shadowOf(main).nextStartedActivityForResult != null) Unit
        Drive.tap(points.findViewHolderForAdapterPosition(points.adapter!!.itemCount - 1)!!.itemView)
        var search: Intent? = null
        assertTrue("the new stop's address is searched", WalletRunner.idleUntil {
            search = generateSequence { shadowOf(main).nextStartedActivityForResult }.lastOrNull { it.intent.component?.className == AddressSearchActivity::class.java.name }?.intent ?: search
            search != null
        })
        shadowOf(main).receiveResult(search!!, Activity.RESULT_OK, Intent().putExtra("address", OrderPanel.airport).putExtra("point", 3))
        assertTrue("the stop is added", WalletRunner.idleUntil { step() == 3 })

        WalletRunner.pause()
        points = editor()
        Drive.tap(points.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(res.R.id.bRemove))
        assertTrue("the stop is removed", WalletRunner.idleUntil { step() == 2 })
    }

    private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

    @Test
    fun tripShortcutOrdersTheTrip() {
        WalletRunner.saved("Main Street trip", 2)
        val main = WalletRunner.mainScreen()
        WalletRunner.selectTab(main, res.R.id.tabOrders)
        val app = RuntimeEnvironment.getApplication()
        var shortcut: ShortcutInfo? = null
        assertTrue("the trip's launcher shortcut is published", WalletRunner.idleUntil {
            shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.firstOrNull { it.shortLabel?.toString() == "Main Street trip" }
            shortcut != null
        })

        // The shortcut starts the app anew with the trip's template_id; the order screen holds its route.
        shadowOf(app).clearNextStartedActivities()
        StartRunner.open(shortcut!!.intent!!)
        var next: Intent? = null
        assertTrue(WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        val ordered = StartRunner.open(next!!)
        val destination = { WalletRunner.viewsOf<TextView>(ordered.window.decorView).firstOrNull { "Main Street 25" in it.text.toString() } }
        assertTrue("the trip's destination is ordered", WalletRunner.idleUntil { destination() != null })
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
