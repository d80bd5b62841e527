package jobs.wallet

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.favorites.SpecifyFavoriteAddressPositionPanel
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity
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
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Favourites (the home tab): the user's saved place and trip come from the stand-in (Favorites);
 * a tap on the place opens its editor, whose new name is saved (FavoritesSet), and the trip's
 * button orders it (the order tab opens). The saved trips are the app's launcher shortcuts, each
 * starting the app with its trip ordered.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FavoritesTest {

    /** Each case starts with nothing saved at the stand-in. */
    @Before
    fun forgetSaved() = synchronized(StartRunner.server.state) { StartRunner.server.state.favorites.remove(WalletRunner.PHONE); Unit }

    @Test
    fun savedPlaceIsEditedAndSavedTripOrdered() {
        WalletRunner.saved("To the station", 2)
        val home = WalletRunner.saved("Home", 1)
        val main = WalletRunner.mainScreen()
        WalletRunner.selectTab(main, res.R.id.tabHome)
        val list = { main.findViewById<RecyclerView>(res.R.id.emptyRecyclerView) }
        val row = { listed: (View) -> Boolean ->
            list()?.let { rows -> (0 until rows.childCount).map(rows::getChildAt) }.orEmpty()
                .firstOrNull { it.findViewById<TextView>(res.R.id.text_addresses)?.text?.isNotEmpty() == true && listed(it) }
        }
        val isTrip = { row: View -> row.findViewById<TextView>(res.R.id.text_addresses).text.toString() == "To the station" }
        val isPlace = { row: View -> !isTrip(row) }
        assertTrue("the saved trip is listed", WalletRunner.idleUntil { row(isTrip) != null })
        // The place is listed in its own section below: a scroll down.
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        assertTrue("and the saved place", WalletRunner.idleUntil { row(isPlace) != null })

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        row(isPlace)!!.performClick()
        var next: Intent? = null
        assertTrue("the place's editor opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(EditFavoriteAddressActivity::class.java.name, next!!.component!!.className)
        val editor = StartRunner.open(next!!)
        val name = editor.findViewById<EditText>(res.R.id.etName)
        assertTrue(WalletRunner.idleUntil { name.text.toString() == "Home" })
        name.setText("My home")
        editor.findViewById<TextAccentButton>(res.R.id.action_button).performSectionClick(0)
        val savedName = { synchronized(StartRunner.server.state) { StartRunner.server.state.favorites[WalletRunner.PHONE]!!.first { it.get("ID").asLong == home }.get("Name").asString } }
        assertTrue("saved under the new name", WalletRunner.idleUntil { savedName() == "My home" })
        assertTrue(WalletRunner.idleUntil { editor.isFinishing })

        list().scrollToPosition(0)
        assertTrue(WalletRunner.idleUntil { row(isTrip) != null })
        row(isTrip)!!.findViewById<View>(res.R.id.image_type).performClick()
        assertTrue("ordering the trip opens the order tab", WalletRunner.idleUntil { WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel })

        // With the trip's two places in the order, the saved place's button first asks which of them it replaces.
        WalletRunner.selectTab(main, res.R.id.tabHome)
        assertTrue(WalletRunner.idleUntil { list()?.adapter?.let { list().scrollToPosition(it.itemCount - 1) }; row(isPlace) != null })
        WalletRunner.pause()
        row(isPlace)!!.findViewById<View>(res.R.id.image_type).performClick()
        val panel = { main.supportFragmentManager.findFragmentByTag("specify_point") as? SpecifyFavoriteAddressPositionPanel }
        val places = { panel()?.dialog?.findViewById<RecyclerView>(res.R.id.scroll_list_recycler_view)?.takeIf { it.childCount > 1 } }
        assertTrue("the place's position is asked", WalletRunner.idleUntil { places() != null })
        places()!!.getChildAt(1).performClick()
        assertTrue("the place is ordered", WalletRunner.idleUntil { panel() == null && WalletRunner.selectedTab(main) == res.R.id.tabOrderPanel })
    }

    @Test
    fun tripShortcutOrdersTheTrip() {
        WalletRunner.saved("Main Street trip", 2)
        val main = WalletRunner.mainScreen()
        WalletRunner.selectTab(main, res.R.id.tabHome)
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
