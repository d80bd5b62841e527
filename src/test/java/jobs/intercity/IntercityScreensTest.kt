package jobs.intercity

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.address.model.Coordinate
import app.address.model.RouteAddress
import app.route.point.RoutePoint
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import jobs.mainscr.Drive
import jobs.wallet.WalletRunner
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/** The intercity trips screens drawn at a phone's size: the rides and the search form stand under their toolbar. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class IntercityScreensTest {

    private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

    /** The toolbar of [screen] is drawn at the top of its content, and [below] under it. */
    private fun onTop(screen: FragmentActivity, below: View) {
        val toolbar = screen.findViewById<View>(res.R.id.toolbar)
        val drawn = StartRunner.drawn(screen)
        assertEquals(top(screen.findViewById(android.R.id.content)), top(toolbar))
        assertTrue(toolbar.height > 0 && WalletRunner.showsOn(drawn, below))
        assertTrue(top(toolbar) + toolbar.height <= top(below))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun theRidesAndTheSearchFormStandUnderTheToolbar() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(IntercityRidesTest.PHONE)
        StartRunner.open(StartRunner.launch().second!!)
        // As the order screen opens it, for the rides between two cities.
        val cities = listOf(101 to Coordinate(50.0, 20.0), 102 to Coordinate(49.5, 20.6))
            .map { (id, at) -> RoutePoint(pointData = RouteAddress(cityID = id, coordinate = at)) }
        val search = StartRunner.open(JointTripActivity.createIntent(RuntimeEnvironment.getApplication(), cities, null)) as FragmentActivity
        val list = { search.findViewById<RecyclerView>(res.R.id.list_view) }
        StartRunner.runUntil { (list()?.childCount ?: 0) > 0 }
        onTop(search, list().getChildAt(0))

        @Suppress("DEPRECATION") search.onBackPressed()
        StartRunner.runUntil { search.findViewById<View>(res.R.id.secondary_btn)?.isShown == true && list() == null }
        onTop(search, search.findViewById(res.R.id.secondary_btn))
    }

    /**
     * The search form, as the menu opens it (past the rides list), drawn at a phone's size: its
     * route points stand above its buttons, no text on it reads as a resource's name, and its
     * driver's button, with its word, opens the driver app's intercity orders at a tap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun theSearchFormShowsItsRoutePointsAboveItsButtons() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(IntercityRidesTest.PHONE)
        StartRunner.open(StartRunner.launch().second!!)
        val form = StartRunner.open(JointTripActivity.createIntent(RuntimeEnvironment.getApplication(), null, null)) as FragmentActivity
        StartRunner.runUntil { form.findViewById<View>(res.R.id.list_view) != null }
        @Suppress("DEPRECATION") form.onBackPressed()
        StartRunner.runUntil { form.findViewById<View>(res.R.id.secondary_btn)?.isShown == true }
        val drawn = StartRunner.drawn(form)

        val points = listOf(res.R.id.route_point_start, res.R.id.route_point_middle, res.R.id.route_point_end).map { form.findViewById<View>(it) }
        val driver = form.findViewById<Button>(res.R.id.primary_btn)
        val buttons = listOf(driver, form.findViewById<View>(res.R.id.secondary_btn))
        assertTrue((points + buttons).all { WalletRunner.showsOn(drawn, it) })
        assertTrue(points.maxOf { top(it) + it.height } <= buttons.minOf { top(it) })
        // A string that the first commit names only by its number (stringLowerJ3, the time point's
        // day label) shows its name as its text, by the project's rule.
        val names = res.R::class.java.classes.flatMap { type -> type.fields.map { it.name.lowercase() } }
            .filterNot { it.matches(Regex("string(lower)?[a-z]\\d*")) }.toSet()
        val texts = WalletRunner.viewsOf<TextView>(form.window.decorView).filter { it.isShown }.map { it.text.toString() }
        assertEquals(emptyList<String>(), texts.filter { it.lowercase() in names })
        assertEquals(form.getString(res.R.string.driverIntercityOrders), driver.text.toString())

        Drive.tap(driver)
        assertEquals("openintercityorders", Drive.started().first().data?.getQueryParameter("action"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
