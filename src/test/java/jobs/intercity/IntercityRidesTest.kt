package jobs.intercity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.address.model.Coordinate
import app.address.model.RouteAddress
import app.route.point.RoutePoint
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.joint_trip.JointTripInfoActivity
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.ui.fragments.SelectSeatsDialogFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Intercity shared rides against the stand-in: the search between two cities lists the rides
 * (GetJointTrips), a ride opens its screen (GetJointTripInfo) and seats are booked on it
 * (EnterJointTrip), unless they were taken meanwhile; with no ride the search offers a regular order.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class IntercityRidesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun signedIn() {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        StartRunner.open(StartRunner.launch().second!!)
    }

    private fun city(id: Int, lat: Double, lon: Double) =
        RoutePoint(pointData = RouteAddress(cityID = id, coordinate = Coordinate(lat, lon)))

    /** The search screen as the order screen opens it, for the rides between [from] and [to]. */
    private fun search(from: RoutePoint, to: RoutePoint): FragmentActivity =
        StartRunner.open(JointTripActivity.createIntent(app, listOf(from, to), null)) as FragmentActivity

    /** The ride screen that the program starts for the ride [id]. */
    private fun rideScreen(id: Long): FragmentActivity {
        shadowOf(app).clearNextStartedActivities()
        // As the program does, from a screen: start() drops a start from the application context.
        JointTripInfoActivity.start(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), JointTripInfo(id = id))
        return StartRunner.open(shadowOf(app).nextStartedActivity) as FragmentActivity
    }

    private inline fun <reified T : DialogFragment> dialog(activity: FragmentActivity): AlertDialog? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.dialog as? AlertDialog

    private fun shown(activity: FragmentActivity, id: Int): View? =
        activity.findViewById<View>(id)?.takeIf { it.isShown }

    @Test
    fun ridesAreFoundAndSeatsBooked() {
        signedIn()
        val search = search(city(101, 50.0, 20.0), city(102, 49.5, 20.6))
        val list = { search.findViewById<RecyclerView>(res.R.id.list_view) }
        StartRunner.runUntil { list().childCount > 0 }
        assertEquals("one ride a driver", 3, list().adapter!!.itemCount)

        shadowOf(app).clearNextStartedActivities()
        list().getChildAt(0).performClick()
        var next: Intent? = null
        StartRunner.runUntil { next = shadowOf(app).nextStartedActivity; next?.component?.className == JointTripInfoActivity::class.java.name }
        val ride = StartRunner.server.jointTrips.ride(next!!.getLongExtra("extraJointTripId", -1))!!

        val info = StartRunner.open(next!!) as FragmentActivity
        StartRunner.runUntil { shown(info, res.R.id.bFooter) != null }
        info.findViewById<TextAccentButton>(res.R.id.bFooter).performSectionClick(0)
        StartRunner.runUntil { dialog<SelectSeatsDialogFragment>(info) != null }
        val seats = dialog<SelectSeatsDialogFragment>(info)!!.listView
        assertEquals("the free seats are offered", ride.freeSeats, seats.adapter.count)
        seats.performItemClick(seats.adapter.getView(1, null, seats), 1, 1)
        StartRunner.runUntil { ride.seats[PHONE] == 2 }
    }

    @Test
    fun noRidesFoundOffersARegularOrder() {
        signedIn()
        // No ride goes from a city to itself.
        val search = search(city(101, 50.0, 20.0), city(101, 50.0, 20.0))
        val list = { search.findViewById<RecyclerView>(res.R.id.list_view) }
        StartRunner.runUntil { list().adapter != null }
        assertEquals(0, list().adapter!!.itemCount)

        shadowOf(app).clearNextStartedActivities()
        (shown(search, res.R.id.action_btn) as TextAccentButton).performSectionClick(0)
        var order: Intent? = null
        StartRunner.runUntil { order = shadowOf(app).nextStartedActivity; order != null }
        assertEquals("order", order!!.data!!.host)
        assertTrue("the route goes with it", order!!.getStringExtra("points")!!.contains("\"cityID\":101"))
        assertTrue(search.isFinishing)
    }

    @Test
    fun seatsTakenMeanwhileAreNotBooked() {
        signedIn()
        val ride = StartRunner.server.jointTrips.rides()[4]
        val info = rideScreen(ride.id)
        StartRunner.runUntil { shown(info, res.R.id.bFooter) != null }
        info.findViewById<TextAccentButton>(res.R.id.bFooter).performSectionClick(0)
        StartRunner.runUntil { dialog<SelectSeatsDialogFragment>(info) != null }
        // Another rider takes three of the four seats while the choice is open.
        synchronized(StartRunner.server.jointTrips) { ride.seats["9995550199"] = 3 }
        val seats = dialog<SelectSeatsDialogFragment>(info)!!.listView
        seats.performItemClick(seats.adapter.getView(1, null, seats), 1, 1)
        val snack = { shown(info, com.google.android.material.R.id.snackbar_text) as TextView? }
        StartRunner.runUntil { snack() != null }
        assertEquals("the stand-in's refusal is shown", "Only 1 seats are free", snack()!!.text.toString())
        assertFalse(ride.seats.containsKey(PHONE))
    }

    companion object {
        const val PHONE = "9995550101"

        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
