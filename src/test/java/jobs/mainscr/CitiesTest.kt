package jobs.mainscr

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import jobs.wallet.WalletRunner
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/** The region row of the settings opens the stand-in's cities; the chosen one is kept. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CitiesTest {

    /** Drawn at a phone's size, the cities stand under their search field, which stands on top. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun regionRowListsTheCitiesAndKeepsTheChosenOne() {
        Drive.signedInStart()
        val settings = Drive.open(Intent(Drive.app, PreferencesActivity::class.java))
        Drive.click(settings, "actionLayout")
        val intent = Drive.started().single()
        assertEquals(CitiesActivity::class.java.name, intent.component?.className)

        val cities = Drive.open(intent)
        val list = Drive.view(cities, "rvItems") as RecyclerView
        StartRunner.runUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val drawn = StartRunner.drawn(cities)
        val search = Drive.view(cities, "searchBar")
        fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]
        assertTrue(WalletRunner.showsOn(drawn, search) && WalletRunner.showsOn(drawn, list.getChildAt(0)))
        assertTrue(top(search) + search.height <= top(list.getChildAt(0)))
        // The search toolbar stands at the top of the screen, with no strip above it.
        assertEquals(top(cities.findViewById(android.R.id.content)), top(Drive.view(cities, "toolBar")))
        Drive.tap(search)
        assertTrue("a finger reaches the search field", search.isFocused)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val names = (0 until list.childCount).map { Drive.withText(list.getChildAt(it), "Lakeside") }
        val lakeside = names.filterNotNull().single()
        // The row, not its title, takes the click.
        (generateSequence(lakeside) { it.parent as? View }.first { it.parent === list }).performClick()
        StartRunner.runUntil { cities.isFinishing && Drive.preferences.getString("city", null).orEmpty().contains("\"Lakeside\"") }

        assertTrue(cities.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(cities).resultCode)
        assertTrue(Drive.preferences.getString("city", null).orEmpty().contains("\"Lakeside\""))
    }

    /** The search narrows the cities to the matching ones; a query that matches none says so. */
    @Test
    fun searchNarrowsTheCitiesAndSaysWhenNoneMatches() {
        Drive.signedInStart()
        val cities = Drive.open(CitiesActivity.createIntent(Drive.app))
        val search = Drive.view(cities, "searchBar") as EditText
        val list = Drive.view(cities, "rvItems") as RecyclerView
        val empty = Drive.view(cities, "tvEmptyItems") as TextView

        search.setText("Lake")
        // The cities come from the stand-in; the filter applies to them as they arrive.
        StartRunner.runUntil { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(empty.visibility != View.VISIBLE)

        search.setText("Nowhere")
        StartRunner.runUntil { list.adapter?.itemCount == 0 }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(cities.getString(res.R.string.nothingFoundText), empty.text.toString())
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
