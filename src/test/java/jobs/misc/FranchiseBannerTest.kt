package jobs.misc

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.address.model.Coordinate
import app.address.model.RouteAddress
import app.di.AppComponent
import backend.Order
import com.priravik.priravik.R
import com.priravik.priravik.feature.trip.TripActivity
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner
import start.StartRunner.Companion.runUntil

/**
 * Franchise banner: the trip screen of a ride in a city that the server's franchiseInfo parameter
 * names shows the franchise banner; its caption opens the franchise link, and once its close
 * button has dismissed it the trip screen no longer shows it. The order panel shows it once a start
 * point is picked in such a city, drawn with its images and caption.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FranchiseBannerTest {

    @Test
    fun rideInAFranchiseCityShowsTheBanner() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        val (_, next) = StartRunner.launch()
        StartRunner.open(next!!)
        val app = RuntimeEnvironment.getApplication()
        runUntil { AppComponent.create(app).settings.getString("franchiseInfo").isNotEmpty() }

        val state = StartRunner.server.state
        val route = state.data.addresses.filter { it.get("CityID").asInt == 2 }.take(2).map { it.deepCopy() }
        val order = Order(state.nextId(), PHONE, 2, route, emptyList(), null, null)
        synchronized(state) { state.orders += order }
        val intent = Intent(app, TripActivity::class.java).putExtra("ride_id", order.id).putExtra("collapse_bottom_sheet", false)
        val trip = StartRunner.open(intent) as TripActivity
        runUntil { trip.binding.franchiseBanner.visibility == View.VISIBLE }

        // The banner takes its link once the trip is in (the layout shows it before).
        while (shadowOf(app).nextStartedActivity != null) Unit
        runUntil {
            trip.binding.franchiseBanner.findViewById<View>(R.id.caption_text).performClick()
            shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW
        }
        assertEquals(Uri.parse("https://franchise.example/lakeside"), shadowOf(app).nextStartedActivity.data)

        trip.binding.franchiseBanner.findViewById<View>(R.id.third_image).performClick()
        val again = StartRunner.open(intent) as TripActivity
        runUntil { again.binding.franchiseBanner.visibility == View.GONE }
        assertEquals(View.GONE, again.binding.franchiseBanner.visibility)
    }

    @Test
    fun startInAFranchiseCityShowsTheBannerOnTheOrderPanel() {
        val (main, panel) = OrderPanel.openWithLocation("9995550121")
        val lake = RouteAddress(id = 2001, name = "Lake Promenade", house = "5", addressID = 2001, cityID = 2, isAddress = 1,
            title = "Lake Promenade 5", coordinate = Coordinate(49.501, 20.602))
        OrderPanel.pick(main, panel.routeStart, 0, lake)
        runUntil { panel.franchiseBanner.visibility == View.VISIBLE }

        // Drawn as the screen shows it, framed over 1.5 s: each image shows its art and the caption its word.
        val bitmap = StartRunner.drawn(main)
        fun colours(id: Int): Set<Int> {
            val shown = Rect().also { panel.franchiseBanner.findViewById<View>(id).getGlobalVisibleRect(it) }
            return (shown.top until shown.bottom).flatMap { y -> (shown.left until shown.right).map { x -> bitmap.getPixel(x, y) } }.toSet()
        }
        assertTrue(0xFFF57C00.toInt() in colours(R.id.first_image))
        assertTrue(0xFF00897B.toInt() in colours(R.id.second_image))
        assertTrue(0xFFD32F2F.toInt() in colours(R.id.third_image))
        assertEquals("Franchise", panel.franchiseBanner.findViewById<TextView>(R.id.caption_text).text.toString())
        assertTrue(colours(R.id.caption_text).size > 1)
    }

    companion object {
        const val PHONE = "9995550120"

        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
