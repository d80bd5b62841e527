package jobs.intercity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.address.model.Coordinate
import app.res.StringIds
import app.address.model.RouteAddress
import app.route.point.RoutePoint
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.dialog.ui.AlertDialogFragment
import com.priravik.feature.widget.RoutePointView
import com.priravik.feature.widget.SearchJointTripsButton
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.joint_trip.JointTripInfoActivity
import com.priravik.priravik.feature.joint_trip.SearchResultAdapter
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.photo.ViewPhotoActivity
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.ui.fragments.SelectSeatsDialogFragment
import jobs.chat.ChatJobs.drawnOver
import jobs.mainscr.Drive
import jobs.mainscr.Drive.withText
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowView
import start.StartRunner
import java.time.Duration

/**
 * Intercity shared rides against the stand-in: the search between two cities lists the rides
 * (GetJointTrips), a ride opens its screen (GetJointTripInfo) and seats are booked on it
 * (EnterJointTrip), unless they were taken meanwhile; with no ride the search offers a regular
 * order. A booked ride shows its driver's photo, calls the driver and is left (LeaveJointTrip); its
 * screen, shown again after the main screen that leaving opens, holds no seats of the rider.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class IntercityRidesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun signedIn(): FragmentActivity {
        StartRunner.permissionsAsked()
        StartRunner.signIn(PHONE)
        return StartRunner.open(StartRunner.launch().second!!) as FragmentActivity
    }

    private fun city(id: Int, lat: Double, lon: Double) =
        RoutePoint(pointData = RouteAddress(cityID = id, coordinate = Coordinate(lat, lon)))

    /** The search screen as the order screen opens it, for the rides between [from] and [to]. */
    private fun search(from: RoutePoint, to: RoutePoint): FragmentActivity =
        StartRunner.open(JointTripActivity.createIntent(app, listOf(from, to), null)) as FragmentActivity

    /** The ride screen that the program starts for the ride [id]. */
    private fun rideScreen(id: Long): JointTripInfoActivity {
        shadowOf(app).clearNextStartedActivities()
        // As the program does, from a screen: start() drops a start from the application context.
        JointTripInfoActivity.start(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), JointTripInfo(id = id))
        return Robolectric.buildActivity(JointTripInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private inline fun <reified T : DialogFragment> dialog(activity: FragmentActivity): AlertDialog? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.dialog as? AlertDialog

    private fun shown(activity: FragmentActivity, id: Int): View? =
        activity.findViewById<View>(id)?.takeIf { it.isShown }

    /** The screen that [click] starts. */
    private fun started(click: () -> Unit): Intent {
        shadowOf(app).clearNextStartedActivities()
        click()
        var next: Intent? = null
        StartRunner.runUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /** The screen that the app link opens (the first link goes through the splash, as at a cold start). */
    private fun follow(link: String): Intent {
        val next = started { StartRunner.open(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
        if (next.component?.className != SplashScreen::class.java.name) return next
        return started { StartRunner.open(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
    }

    /** The order panel's route point [index] is set to [address] by the address search it opens. */
    private fun pick(main: FragmentActivity, point: RoutePointView, index: Int, address: RouteAddress) {
        var search: Intent? = null
        StartRunner.runUntil {
            // The point takes clicks once the panel has set it up (a second within the first is dropped).
            point.performPointClick(null)
            search = shadowOf(main).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == AddressSearchActivity::class.java.name } ?: search
            search != null
        }
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("address", address).putExtra("point", index))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun ridesAreFoundAndSeatsBooked() {
        signedIn()
        // The window draws its frames as a phone's does: the refresh spinner asks for the refresh at the end of its move into place.
        ShadowView.setUseRealDrawTraversals(true)
        val search = search(city(101, 50.0, 20.0), city(102, 49.5, 20.6))
        val list = { search.findViewById<RecyclerView>(res.R.id.list_view) }
        StartRunner.runUntil { list().childCount > 0 }
        assertEquals("one ride a driver", 3, list().adapter!!.itemCount)
        // A finger's slow pull down on the rides through the window (down, 12 moves over 300 ms, up) shows the spinner and
        // searches again: a ride that another rider filled meanwhile is no longer listed.
        val full = StartRunner.server.jointTrips.ride((list().adapter as SearchResultAdapter).items.last().id)!!
        synchronized(StartRunner.server.jointTrips) { full.seats["9995550199"] = 4 }
        try {
            StartRunner.drawn(search)
            Drive.pull(list().getChildAt(0))
            val spinner = search.findViewById<SwipeRefreshLayout>(res.R.id.swipe_refresh)
            assertTrue("the spinner shows", spinner.isRefreshing)
            StartRunner.runUntil { list().adapter!!.itemCount == 2 && !spinner.isRefreshing }
        } finally {
            ShadowView.setUseRealDrawTraversals(false)
            synchronized(StartRunner.server.jointTrips) { full.seats.remove("9995550199") }
        }

        shadowOf(app).clearNextStartedActivities()
        list().getChildAt(0).performClick()
        var next: Intent? = null
        StartRunner.runUntil { next = shadowOf(app).nextStartedActivity; next?.component?.className == JointTripInfoActivity::class.java.name }
        val ride = StartRunner.server.jointTrips.ride(next!!.getLongExtra("extraJointTripId", -1))!!

        val screen = Robolectric.buildActivity(JointTripInfoActivity::class.java, next).setup()
        val info = screen.get()
        StartRunner.runUntil { shown(info, res.R.id.bFooter) != null }
        // The ride's sheet stands at the window's bottom edge, the map above it.
        StartRunner.drawn(info)
        val (content, sheet) = listOf(android.R.id.content, res.R.id.bottomSheet).map { info.findViewById<View>(it) }
        val top = IntArray(2).also(sheet::getLocationInWindow)[1]
        assertTrue("the sheet stands at the bottom (y $top-${top + sheet.height} of ${content.height})", top > 0 && top + sheet.height >= content.height)
        // The loaded ride shows no progress panel over it; its booking button shows its word.
        assertFalse(drawnOver(info, info.findViewById(res.R.id.progressPanel)))
        val word = withText(info.findViewById(res.R.id.bFooter), info.getString(res.R.string.bookSeats))
        assertTrue("the booking button shows its word", word != null && word.isShown && word.height > 0)
        // The route's rows show its points, first to last.
        val rows = info.findViewById<ViewGroup>(res.R.id.llRoutePoints)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ride.from, ride.to).map { it.get("Name").asString },
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(res.R.id.tv_point_address)?.takeIf { t -> t.isShown && t.height > 0 }?.text?.toString() })
        Drive.tap(word!!)
        StartRunner.runUntil { dialog<SelectSeatsDialogFragment>(info) != null }
        val seats = dialog<SelectSeatsDialogFragment>(info)!!.listView
        assertEquals("the free seats are offered", ride.freeSeats, seats.adapter.count)
        // The panel's endless spinner and shimmer would run frame after frame, each moving the clock on; paused,
        // the frames keep to the clock the test moves, so the message's 3 s are the test's.
        ShadowChoreographer.setPaused(true)
        shadowOf(app).clearNextStartedActivities()
        seats.performItemClick(seats.adapter.getView(1, null, seats), 1, 1)
        StartRunner.runUntil { ride.seats[PHONE] == 2 }

        // The stand-in's message is drawn over the ride for its 3 s, then the main screen opens over the ride's.
        val message = info.findViewById<TextView>(res.R.id.tvProgressMessage)
        StartRunner.runUntil { message.text.toString() == "2 seat(s) booked" }
        assertTrue("the message shows at once", message.isShown)
        assertTrue("the message is drawn", drawnOver(info, message))
        var main: Intent? = null
        StartRunner.runUntil { main = shadowOf(app).nextStartedActivity; main != null }
        assertEquals(MainActivityV2::class.java.name, main!!.component?.className)
        // Shown again a while later (the screen takes one action a second), the ride has no panel over it: a tap on the
        // leave button asks the question, and yes frees the seats (LeaveJointTrip).
        screen.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val status = { (shown(info, res.R.id.tvStatusMessage) as TextView?)?.text?.toString() }
        StartRunner.runUntil { status() == "You have 2 seat(s) on this ride" && shown(info, res.R.id.fabCancel) != null }
        Drive.tap(info.findViewById(res.R.id.fabCancel))
        var yes: View? = null
        StartRunner.runUntil {
            yes = info.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().firstOrNull()?.dialog?.window?.decorView
                ?.let { withText(it, info.getString(strings.R.string.button_yes)) }
            yes != null
        }
        assertFalse(drawnOver(info, info.findViewById(res.R.id.progressPanel)))
        shadowOf(app).clearNextStartedActivities()
        yes!!.performClick()
        StartRunner.runUntil { !ride.seats.containsKey(PHONE) }

        // Leaving opens the main screen over the ride's, which stops; shown again, it reads the ride anew.
        StartRunner.runUntil { main = shadowOf(app).nextStartedActivity; main != null }
        assertEquals(MainActivityV2::class.java.name, main!!.component?.className)
        screen.pause().stop().restart().resume()
        StartRunner.runUntil { status() == "${ride.freeSeats} seats free" }
        assertTrue("no seats are left to cancel", shown(info, res.R.id.fabCancel) == null)
    }

    /** Back from the rides, the search form with the two cities: its button, labelled, searches them again. */
    @Test
    fun theSearchFormsButtonListsTheRides() {
        signedIn()
        val search = search(city(101, 50.0, 20.0), city(102, 49.5, 20.6))
        StartRunner.runUntil { search.findViewById<RecyclerView>(res.R.id.list_view)?.adapter != null }
        @Suppress("DEPRECATION") search.onBackPressed()
        StartRunner.runUntil { shown(search, res.R.id.secondary_btn) != null && search.findViewById<RecyclerView>(res.R.id.list_view) == null }
        val button = search.findViewById<TextAccentButton>(res.R.id.secondary_btn)
        val label = withText(button, search.getString(StringIds.searchTrips))
        assertTrue("the button shows its label", label != null && label.isShown && label.height > 0)

        button.performSectionClick(0)
        StartRunner.runUntil { (search.findViewById<RecyclerView>(res.R.id.list_view)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, search.findViewById<RecyclerView>(res.R.id.list_view).adapter!!.itemCount)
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
    fun aBookedRideShowsAndCallsItsDriver() {
        signedIn()
        val ride = StartRunner.server.jointTrips.rides()[5]
        synchronized(StartRunner.server.jointTrips) { ride.seats[PHONE] = 1 }

        val info = rideScreen(ride.id)
        StartRunner.runUntil { shown(info, res.R.id.fabCancel) != null }
        shadowOf(app).clearNextStartedActivities()
        info.findViewById<View>(res.R.id.flDriverPhoto).performClick()
        val photo = shadowOf(app).nextStartedActivity
        assertEquals(ViewPhotoActivity::class.java.name, photo.component!!.className)
        assertTrue(photo.getStringExtra("extra_photo_source_url")!!.endsWith("upload/driver-3.png"))
        StartRunner.open(photo)

        // The call methods of the ride (GetCallContacts): the phone call dials the driver.
        info.findViewById<View>(res.R.id.fabCall).performClick()
        var methods: RecyclerView? = null
        StartRunner.runUntil {
            methods = info.supportFragmentManager.fragments.filterIsInstance<CallMethodsPanel>().firstOrNull()?.takeIf { it.view != null }?.recyclerView
            (methods?.adapter?.itemCount ?: 0) > 0
        }
        @Suppress("UNCHECKED_CAST")
        val adapter = methods!!.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        (0 until adapter.itemCount).map { adapter.createViewHolder(methods!!, adapter.getItemViewType(it)).also { row -> adapter.bindViewHolder(row, it) }.itemView }
            .single { it.findViewById<TextView>(res.R.id.tv_title).text.toString() == "Phone call" }.performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to ride.driver.get("Phone").asString, dial?.action to dial?.data?.schemeSpecificPart)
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

    /**
     * The intercity form, back from a search within one city, at a phone's size, tapped through
     * the window: a street of the other city typed in the destination's address search (which
     * searches the first point's city) is found and picked there; the form's button lists the rides.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun aStreetOfTheOtherCityIsFoundAndItsRidesListed() {
        signedIn()
        val form = search(city(101, 50.0, 20.0), city(101, 50.0, 20.0))
        StartRunner.runUntil { form.findViewById<RecyclerView>(res.R.id.list_view)?.adapter != null }
        @Suppress("DEPRECATION") form.onBackPressed()
        StartRunner.runUntil { shown(form, res.R.id.route_point_middle) != null }
        StartRunner.drawn(form)
        Drive.tap(form.findViewById(res.R.id.route_point_middle))
        var request: Intent? = null
        StartRunner.runUntil {
            request = shadowOf(form).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == AddressSearchActivity::class.java.name } ?: request
            request != null
        }
        val address = StartRunner.open(request!!) as AddressSearchActivity
        address.binding.searchInput.requestFocus()
        address.binding.searchInput.setText("Lake")
        var row: View? = null
        StartRunner.runUntil { row = jobs.order.OrderPanel.row(address.binding.addressList, "Lake Promenade 5"); row != null }
        StartRunner.drawn(address)
        Drive.tap(row!!)
        StartRunner.runUntil { address.isFinishing }
        shadowOf(form).receiveResult(request, shadowOf(address).resultCode, shadowOf(address).resultIntent)
        StartRunner.drawn(form)
        Drive.tap(withText(form.findViewById(res.R.id.secondary_btn), form.getString(StringIds.searchTrips))!!)

        StartRunner.runUntil { (form.findViewById<RecyclerView>(res.R.id.list_view)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, form.findViewById<RecyclerView>(res.R.id.list_view).adapter!!.itemCount)
    }

    /**
     * The callers of the intercity screens: the order panel's button for a route between two
     * cities (CalculatePrice's SharedIntercity, counted with GetJointTripsCount), the menu's
     * intercity row (Hello's IsSharedIntercityEnabled) and the intercity links.
     */
    @Test
    fun orderPanelMenuAndLinksOpenIntercity() {
        val main = signedIn()
        var panel: View? = null
        StartRunner.runUntil {
            panel = (main.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.firstOrNull() as? OrderPanelFragment)?.view
            panel != null
        }
        pick(main, panel!!.findViewById(res.R.id.routeStart), 0, RouteAddress(id = 1001, name = "Main Street", house = "1", addressID = 1001,
            cityID = 1, isAddress = 1, title = "Main Street 1", coordinate = Coordinate(50.0012, 20.0008)))
        pick(main, panel!!.findViewById(res.R.id.routeEnd), 1, RouteAddress(id = 2001, name = "Lake Promenade", house = "5", addressID = 2001,
            cityID = 2, isAddress = 1, title = "Lake Promenade 5", coordinate = Coordinate(49.501, 20.602)))
        // The button shows the rides that the app counted for the route (GetJointTripsCount).
        StartRunner.runUntil { ((shown(main, res.R.id.jointTripsButton) as SearchJointTripsButton?)?.tripsCount ?: 0) > 0 }
        val fromOrder = started { main.findViewById<View>(res.R.id.jointTripsButton).performClick() }
        assertEquals(JointTripActivity::class.java.name, fromOrder.component?.className)
        @Suppress("DEPRECATION")
        assertEquals("the order's route goes with it", listOf(1, 2), fromOrder.getParcelableArrayListExtra<RoutePoint>("extraPoints")!!.map { it.pointData?.cityID })

        main.findViewById<BottomNavigationView>(res.R.id.bottom_navigation).selectedItemId = res.R.id.tabMenu
        StartRunner.runUntil { shown(main, res.R.id.cardLayout) != null }
        val fromMenu = started { main.findViewById<View>(res.R.id.cardLayout).performClick() }
        assertEquals(JointTripActivity::class.java.name, fromMenu.component?.className)

        // The rides between two cities, as the trips list links them to repeat a shared ride.
        val link = follow("priravik://app?action=createintercityorder&startPlaceId=101&startLatitude=50.0&startLongitude=20.0" +
            "&endPlaceId=102&endLatitude=49.5&endLongitude=20.6")
        val rides = StartRunner.open(link) as FragmentActivity
        StartRunner.runUntil { (rides.findViewById<RecyclerView>(res.R.id.list_view)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, rides.findViewById<RecyclerView>(res.R.id.list_view).adapter!!.itemCount)

        // A shared ride of the trips list.
        val ride = StartRunner.server.jointTrips.rides()[1]
        val info = StartRunner.open(follow("priravik://app?action=openintercityorder&id=${ride.id}")) as FragmentActivity
        assertTrue(info is JointTripInfoActivity)
        StartRunner.runUntil { shown(info, res.R.id.bFooter) != null }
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

    /**
     * Drawn at a phone's size, a booked ride's sheet dragged up through the window by a finger: its call button opens the
     * call methods, its chat button shows its short message and starts no screen (the chat knows only taxi orders), and
     * the question that its leave button asks shows its message above its two buttons.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun leaveQuestionShowsItsMessageAboveItsButtons() {
        signedIn()
        val ride = StartRunner.server.jointTrips.rides().last()
        synchronized(StartRunner.server.jointTrips) { ride.seats[PHONE] = 1 }
        val info = rideScreen(ride.id)
        StartRunner.runUntil { shown(info, res.R.id.fabCancel) != null }
        StartRunner.drawn(info)
        // A finger drags the ride's sheet up by its header through the window (down, ten moves of 25 px, up), bringing its buttons into sight.
        val (decor, header) = listOf(android.R.id.content, res.R.id.clSheetHeader).map { info.findViewById<View>(it) }
        val y = IntArray(2).also(header::getLocationInWindow)[1] + header.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        for (i in 0..11) {
            val action = when (i) { 0 -> android.view.MotionEvent.ACTION_DOWN; 11 -> android.view.MotionEvent.ACTION_UP; else -> android.view.MotionEvent.ACTION_MOVE }
            android.view.MotionEvent.obtain(time, time + 16L * i, action, decor.width / 2f, y - 25f * minOf(i, 10), 0).also { info.window.decorView.dispatchTouchEvent(it) }.recycle()
        }
        val (call, chat, leave) = listOf(res.R.id.fabCall, res.R.id.fabChatToDriver, res.R.id.fabCancel).map { info.findViewById<View>(it) }
        StartRunner.runUntil { listOf(call, chat, leave).all { IntArray(2).also(it::getLocationInWindow)[1] + it.height <= decor.height } }
        StartRunner.drawn(info)

        Drive.tap(call)
        var methods: DialogFragment? = null
        StartRunner.runUntil { methods = info.supportFragmentManager.fragments.filterIsInstance<CallMethodsPanel>().firstOrNull(); methods?.dialog?.isShowing == true }
        methods!!.dismissNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(app).clearNextStartedActivities()
        Drive.tap(chat)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Chat" to listOf<String?>(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast() to Drive.started().map { it.component?.className })
        Drive.tap(leave)
        var question: android.app.Dialog? = null
        StartRunner.runUntil {
            question = info.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().firstOrNull()?.dialog
            question?.isShowing == true
        }
        jobs.mainscr.SettingsTest.assertQuestionDrawn(question!!, 2)
    }
}
