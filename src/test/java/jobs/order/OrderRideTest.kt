package jobs.order

import android.graphics.Rect
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.address.model.Coordinate
import app.address.model.RouteAddress
import app.mapping.toEntity
import app.settings.LocationState
import backend.BackendState
import com.google.android.material.navigation.NavigationBarView
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.feature.order_service.OrderServiceFragment
import com.priravik.priravik.feature.order_service.orderState
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.feature.route.EditRoutePanel
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.trip.TripActivity
import org.robolectric.RuntimeEnvironment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import com.priravik.priravik.ui.fragments.TimePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kankan.wheel.widget.WheelView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import start.StartRunner

/**
 * Order a ride: on the main screen's order panel the route's two points are picked in the
 * address search, the price is asked of the stand-in (CalculatePrice), the order button creates
 * the order there and the trip screen opens; with location granted the panel shows that price.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class OrderRideTest {

    @Test
    fun pickedRouteIsPricedOrderedAndOpensTheTrip() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550201")
        val search = OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        assertEquals(AddressSearchActivity::class.java.name, search.component?.className)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }
        OrderPanel.idle(20)

        val order = StartRunner.server.state.orders.drop(before).single()
        assertEquals(listOf(1001, 1003), order.route.map { it.get("ID").asInt })
        val trip = shadowOf(main).nextStartedActivity
        assertEquals(TripActivity::class.java.name, trip.component?.className)
    }

    @Test
    fun withLocationGrantedThePanelPricesThePickedRoute() {
        val before = StartRunner.server.state.orders.size
        val (main, binding) = OrderPanel.openWithLocation("9995550202")
        OrderPanel.pick(main, binding.routeStart, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, binding.routeEnd, 1, OrderPanel.station)
        // The payment button shows the order's method; the account picked in the methods that it lists pays.
        val method = binding.secondActionButton.findViewById<android.widget.TextView>(res.R.id.tvText)
        StartRunner.runUntil { method.isShown && method.text.toString() == "Cash" }
        OrderPanel.click(binding.secondActionButton)
        OrderPanel.chooseOwnAccount(main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first())
        StartRunner.runUntil { method.text.toString() == "Account" }

        val price = OrderPanel.priceTitle(binding.priceButton)
        binding.priceButton.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val order = StartRunner.server.state.orders.drop(before).single()
        assertEquals(BackendState.money(order.price, order.currency), price)
        assertEquals(backend.PublicApi.OWN_ACCOUNT, order.paymentInfo!!.asJsonObject.get("accountId").asInt)
    }

    @Test
    fun orderWithoutDestinationIsNotSent() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550203")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        panel.binding.footer.bOrder.performSectionClick(0)
        OrderPanel.idle(20)

        assertEquals(before, StartRunner.server.state.orders.size)
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(opened.toString(), TripActivity::class.java.name in opened)
    }

    /**
     * Delivery details: the courier tariff (picked first: a switch to it starts the route
     * anew) and its carrier; the route's delivery point opens the delivery panel, which asks again
     * while the description is blank; the description written there goes with the order.
     */
    @Test
    fun deliveryDetailsAreSentWithTheOrder() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550204")
        OrderPanel.chooseTariff(panel, "Courier", "Riverton Couriers")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        val (delivery, form) = OrderPanel.deliveryOptions(panel)

        form.actionButton.performSectionClick(0)
        OrderPanel.idle(12) // past the button's 1 s debounce
        assertTrue(delivery.isAdded)
        form.etComment.setText("Two boxes for Anna, 3rd floor")
        form.actionButton.performSectionClick(0)
        StartRunner.runUntil { !delivery.isAdded }
        StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true }
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val order = StartRunner.server.state.orders.drop(before).single()
        assertEquals(listOf(10), order.tariffIds)
        assertEquals("Two boxes for Anna, 3rd floor", order.deliveryInfo?.asJsonObject?.get("info")?.asString)
    }

    /**
     * The gates before an order: signed out (the device has hello's guest key: it prices the
     * route) Order opens the sign-in; with identity required (Hello's flag, GetIdentityRequirements
     * asking for the card) the identity screen; with a required profile field left empty, the
     * required profile. No order reaches the stand-in.
     */
    @Test
    fun orderGatesOpenTheirScreenInsteadOfOrdering() {
        val state = StartRunner.server.state
        state.identityRequired += "9995550206"
        state.requiredOnOrder["9995550207"] = listOf("name")
        listOf(null to LoginActivity::class.java, "9995550206" to CPFActivity::class.java,
            "9995550207" to RequiredProfileActivity::class.java).forEach { (phone, screen) ->
            val before = state.orders.size
            val (main, panel) = OrderPanel.open(phone)
            OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
            OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
            StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true }
            panel.binding.footer.bOrder.performSectionClick(0)
            var opened = emptyList<String?>()
            StartRunner.runUntil {
                opened = opened + generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }
                screen.name in opened
            }
            OrderPanel.idle(10)
            assertEquals(phone, before, state.orders.size)
        }
    }

    /** A route between two cities: the panel's joint-trips button counts the shared rides and opens their search. */
    @Test
    fun intercityRouteOpensTheSharedRidesSearch() {
        val (main, panel) = OrderPanel.open("9995550208")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, RouteAddress(id = 2001, name = "Lake Promenade", house = "5",
            addressID = 2001, cityID = 2, isAddress = 1, title = "Lake Promenade 5", coordinate = Coordinate(49.501, 20.602)))
        val button = panel.binding.bottomPanel.jointTrips
        StartRunner.runUntil { button.isShown && button.tripsCount > 0 }
        OrderPanel.click(button)
        var opened = emptyList<String?>()
        StartRunner.runUntil {
            opened = opened + generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }
            JointTripActivity::class.java.name in opened
        }
    }

    /**
     * The route editor (EditRoutePanel): a saved trip with a stop, ordered from the home tab, puts
     * three points on the order panel; a tap on the destination opens the editor, whose remove
     * button drops the stop. The price is asked anew (CalculatePrice) for the shorter route, and
     * the order goes with it.
     */
    @Test
    fun stopRemovedInTheRouteEditorLeavesTheOrder() {
        val phone = "9995550210"
        val state = StartRunner.server.state
        val route = listOf(1001, 1007, 1003).map { id -> state.data.addresses.first { it.get("ID").asInt == id } }
        synchronized(state) {
            state.favorites.getOrPut(phone) { mutableListOf() } += backend.obj("ID" to state.nextId(), "Name" to "Via the airport",
                "Tariffs" to listOf(1), "Position" to 0, "Type" to 0, "Route" to route.map(backend.PublicApi::addressJson))
        }
        val main = OrderPanel.open(phone).first
        main.findViewById<NavigationBarView>(res.R.id.bottom_navigation).selectedItemId = res.R.id.tabOrders
        var saved: View? = null
        StartRunner.runUntil { saved = main.findViewById<RecyclerView>(res.R.id.emptyRecyclerView)?.let { OrderPanel.row(it, "Via the airport") }; saved != null }
        saved!!.findViewById<View>(res.R.id.image_type).performClick()
        var panel: OrderServiceFragment? = null
        StartRunner.runUntil {
            panel = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.firstOrNull() as? OrderServiceFragment
            panel?.routePointsViewModel?.observeRouteStep()?.value == 2
        }

        panel!!.binding.content.rpvTo.performPointClick(null)
        var stop: View? = null
        StartRunner.runUntil {
            val editor = panel!!.childFragmentManager.findFragmentByTag("edit_route") as? EditRoutePanel
            stop = (editor?.view as? RecyclerView)?.findViewHolderForAdapterPosition(1)?.itemView?.findViewById(res.R.id.bRemove)
            stop?.isShown == true
        }
        stop!!.performClick()
        val km = BackendState.routeKm(listOf(route[0], route[2])).toFloat()
        StartRunner.runUntil { panel!!.orderViewModel.calculateDataset.value?.orderDistance == km }
        // The new route's price shows on the panel's price button once its request is over.
        val button = panel!!.binding.headerBlock.priceButton
        StartRunner.runUntil { button.findViewById<View>(res.R.id.priceTitle)?.isShown == true }
        assertEquals(panel!!.orderViewModel.calculateDataset.value!!.priceTitle, OrderPanel.priceTitle(button))
        val before = state.orders.size
        panel!!.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { state.orders.size > before }

        assertEquals(listOf(1001, 1003), state.orders.drop(before).single().route.map { it.get("ID").asInt })
    }

    /**
     * A city that takes no orders from the account (Hello's DeniedCreateOrderMessage, calculation
     * disabled): a picked route point shows the denial with the city's text.
     */
    @Test
    fun deniedCityShowsItsMessageWhenAPointIsPicked() {
        StartRunner.server.state.deniedCities[1] = "No orders from Riverton today"
        try {
            val (main, panel) = OrderPanel.open("9995550209")
            OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
            var denied: DeniedCreateOrderPanel? = null
            StartRunner.runUntil {
                denied = panel.childFragmentManager.findFragmentByTag("denied_create_order") as? DeniedCreateOrderPanel
                denied?.view != null
            }
            val text = (denied!!.requireView() as android.view.ViewGroup).getChildAt(0) as android.widget.TextView
            assertEquals("No orders from Riverton today", text.text.toString())
        } finally {
            StartRunner.server.state.deniedCities.remove(1)
        }
    }

    /** With location granted, the order button in that city (Flags.DeniedCreateOrder) shows the region's denial and sends nothing. */
    @Test
    fun deniedCityRefusesTheOrderWithLocationGranted() {
        StartRunner.server.state.deniedCities[1] = "No orders from Riverton today"
        try {
            val before = StartRunner.server.state.orders.size
            val (main, binding) = OrderPanel.openWithLocation("9995550213")
            binding.priceButton.performSectionClick(0)
            val panel = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
            var denied: DeniedCreateOrderPanel? = null
            StartRunner.runUntil {
                denied = panel.childFragmentManager.findFragmentByTag("denied_create_order") as? DeniedCreateOrderPanel
                denied?.view != null
            }
            val text = (denied!!.requireView() as android.view.ViewGroup).getChildAt(0) as android.widget.TextView
            assertEquals(main.getString(res.R.string.regionNotAvailable), text.text.toString())
            assertEquals(before, StartRunner.server.state.orders.size)
        } finally {
            StartRunner.server.state.deniedCities.remove(1)
        }
    }

    /** Turns the device's network location on, with a last fix at the airport that [fix] may set further. */
    private fun lastFixAtTheAirport(main: android.app.Activity, fix: android.location.Location.() -> Unit = {}) {
        val airport = OrderPanel.airport.coordinate!!
        shadowOf(main.application.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            setLastKnownLocation(LocationManager.NETWORK_PROVIDER, android.location.Location("network").apply {
                latitude = airport.latitude!!
                longitude = airport.longitude!!
                fix()
            })
        }
    }

    /**
     * My location on the location-off panel: location is granted while the app is away; back on
     * the panel, the device's last fix is asked at the stand-in (GetMyLocation) and fills the pickup.
     */
    @Test
    fun userPlaceFillsThePickupWhenTheAppComesBack() {
        val (main, panel) = OrderPanel.open("9995550214")
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnStop(main)
        shadowOf(main.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        lastFixAtTheAirport(main)
        instrumentation.callActivityOnRestart(main)
        instrumentation.callActivityOnStart(main)
        instrumentation.callActivityOnResume(main)
        val title = panel.binding.content.rpvFrom.findViewById<android.widget.TextView>(res.R.id.tvButtonTitle)
        StartRunner.runUntil { title.text.toString() != main.getString(res.R.string.fromPointHint) }

        assertEquals("Airport Terminal A", title.text.toString())
    }

    /**
     * The first-point search (FlowController) of the location-off panel, handed the pickup picked
     * in the search as the panel hands it: with no earlier fix, an accurate fresh one succeeds.
     */
    @Test
    fun accurateFixWithNoEarlierOneSucceedsForAPickedPickup() {
        val (main, panel) = OrderPanel.open("9995550275")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        shadowOf(main.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        lastFixAtTheAirport(main) {
            accuracy = 3f
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        }
        val flow = panel.orderViewModel.flowController
        val pickup = panel.orderViewModel.orderStore.orderState.value.routeList[0]!!.toEntity()
        val states = java.util.Collections.synchronizedList(mutableListOf<LocationState>())
        val seen = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) {
            flow.getState().drop(1).collect { states += it }
        }
        flow.dispatch(pickup)
        StartRunner.runUntil { states.any { it is LocationState.Idle } }
        seen.cancel()

        assertTrue(states.toString(), states.any { it is LocationState.Success })
    }

    /**
     * City by point: a pickup picked in another city is looked up at the stand-in (GetCity) and the
     * app moves the user to that city (the city it keeps for the user).
     */
    @Test
    fun pickupInAnotherCityMovesTheUserThere() {
        val (main, panel) = OrderPanel.open("9995550215")
        val lake = RouteAddress(id = 2001, name = "Lake Promenade", house = "5", addressID = 2001, cityID = 2, isAddress = 1,
            title = "Lake Promenade 5", coordinate = Coordinate(49.501, 20.602))
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, lake)
        val preferences = main.getSharedPreferences(main.packageName + "_preferences", android.content.Context.MODE_PRIVATE)
        fun city() = com.google.gson.JsonParser.parseString(preferences.getString("city", "{}")).asJsonObject
        StartRunner.runUntil { city().get("ID")?.asInt == 2 }

        assertEquals("Lakeside", city().get("Name").asString)
    }

    /**
     * Payment: the footer's payment button lists the user's accounts (PaymentMethodsPanel,
     * GetPaymentMethods); "My account" picked there shows on the panel and pays for the order.
     */
    @Test
    fun accountChosenForPaymentGoesWithTheOrder() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550217")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        OrderPanel.click(panel.binding.footer.bPayment)
        OrderPanel.chooseOwnAccount(panel)
        val shown = panel.binding.bottomPanel.paymentMethod.findViewById<android.widget.TextView>(res.R.id.tvText)
        StartRunner.runUntil { shown.text.toString() == "Account" }
        StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true }
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val payment = StartRunner.server.state.orders.drop(before).single().paymentInfo!!.asJsonObject
        assertEquals(backend.PublicApi.OWN_ACCOUNT, payment.get("accountId").asInt)
    }

    /**
     * A pre-order: the panel's time button, which shows the pickup time, opens the picker, whose
     * first day starts MinPreOrderTime (Hello's 15 min) ahead; 10:30 on its second day, picked
     * there, shows on the button and goes with the order as its date.
     */
    @Test
    fun timePickedInThePickerGoesWithTheOrder() {
        val before = StartRunner.server.state.orders.size
        val (main, panel) = OrderPanel.open("9995550216")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        fun secondDay() = Calendar.getInstance().apply {
            add(Calendar.MINUTE, 16)
            if (get(Calendar.MINUTE) % 5 > 0) add(Calendar.MINUTE, 5)
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 10)
            set(Calendar.MINUTE, 30)
        }.let { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(it.time) }
        val expected = setOf(secondDay())
        val time = panel.binding.footer.bTime.findViewById<android.widget.TextView>(res.R.id.tvText)
        StartRunner.runUntil { time.isShown && time.text.isNotBlank() }
        OrderPanel.click(panel.binding.footer.bTime)
        var picker: TimePicker? = null
        StartRunner.runUntil {
            picker = panel.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? TimePicker
            picker?.dialog?.isShowing == true
        }
        val dialog = picker!!.dialog!!
        listOf(res.R.id.dayWheel to 1, res.R.id.hoursWheel to 10, res.R.id.minutesWheel to 6)
            .forEach { (id, item) -> dialog.findViewById<WheelView>(id).currentItem = item }
        dialog.findViewById<View>(res.R.id.primaryButton).performClick()
        StartRunner.runUntil { !picker!!.isAdded && panel.orderViewModel.canCreateOrder.value == true }
        assertTrue(time.text.toString(), time.text.contains("10:30"))
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        val date = StartRunner.server.state.orders.drop(before).single().date
        assertTrue(date.toString(), date in expected + secondDay())
    }

    /** Price details: the order button's price section opens PriceDetailsPanel, which shows the route's price. */
    @Test
    fun priceDetailsShowTheRoutesPrice() {
        val (main, panel) = OrderPanel.open("9995550218")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true && !panel.binding.footer.bOrder.isPlaceholderVisible() }
        panel.binding.footer.bOrder.performSectionClick(1)
        var button: com.priravik.feature.widget.PriceTextAccentButton? = null
        StartRunner.runUntil {
            button = (panel.childFragmentManager.findFragmentByTag("price_details") as? DialogFragment)?.dialog?.findViewById(res.R.id.price_button)
            button != null
        }
        val data = StartRunner.server.state.data
        val km = BackendState.routeKm(listOf(1001, 1003).map { id -> data.addresses.first { it.get("ID").asInt == id } })
        assertEquals(BackendState.money(BackendState.price(data.tariff(1), km), "EUR"), OrderPanel.priceTitle(button!!))
    }

    /**
     * The tariff link (priravik://app?action=tariff&id=3) opens the main screen, whose location-off
     * panel waits for its tariffs (their shimmer hidden once they are listed) and then takes the link;
     * the order placed there goes with the link's tariff.
     */
    @Test
    fun tariffLinkWaitsForTheListedTariffs() {
        val before = StartRunner.server.state.orders.size
        OrderPanel.open("9995550219")
        val (main, found) = OrderPanel.follow("priravik://app?action=tariff&id=3")
        val panel = found as OrderServiceFragment
        StartRunner.runUntil { panel.binding.footer.categoriesShimmer.root.visibility != View.VISIBLE }
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.station)
        StartRunner.runUntil { panel.orderViewModel.canCreateOrder.value == true }
        panel.binding.footer.bOrder.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        assertEquals(listOf(3), StartRunner.server.state.orders.drop(before).single().tariffIds)
    }

    /**
     * The payment and time links (priravik://app?action=payment, ?action=time) on the location-off
     * panel: once its payment button shows, the first lists the payment methods; the second opens
     * the time picker. With location granted, the payment link lists the methods on that panel too.
     */
    @Test
    fun paymentAndTimeLinksOpenTheMethodsAndThePicker() {
        OrderPanel.open("9995550220")
        fun opened(link: String, tag: String): Fragment? {
            val panel = OrderPanel.follow(link).second
            StartRunner.runUntil { (panel.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
            return panel.childFragmentManager.findFragmentByTag(tag)
        }
        assertTrue(opened("priravik://app?action=payment", "payment_methods") is PaymentMethodsPanel)
        assertTrue(opened("priravik://app?action=time", "FRAGMENT_DIALOG_TAG") is TimePicker)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(opened("priravik://app?action=payment", "payment_methods") is PaymentMethodsPanel)
    }

    /**
     * The location-on panel at a phone's size, from the start: laid over the map, the map shows
     * above it; its buttons show their words, and a finger's tap on the time button opens the picker.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun locationOnPanelLeavesTheMapInSightAndItsTimeButtonToTap() {
        val (main, binding) = OrderPanel.openWithLocation("9995550226")
        val time = binding.bTime.findViewById<TextView>(res.R.id.tvText)
        StartRunner.runUntil { time.isShown && time.text.isNotBlank() }
        StartRunner.drawn(main)
        listOf(binding.firstActionButton, binding.secondActionButton, binding.thirdActionButton, binding.bTime).forEach {
            val word = it.findViewById<TextView>(res.R.id.tvText)
            assertTrue(word.text.toString(), OrderPanel.wholeWord(word))
        }
        val map = Rect().also { main.findViewById<View>(res.R.id.map).getGlobalVisibleRect(it) }
        val panel = Rect().also { binding.contentLayout.getGlobalVisibleRect(it) }
        assertTrue("map $map, panel $panel", panel.top - map.top >= main.resources.displayMetrics.density * 96)

        OrderPanel.tap(main, binding.bTime)
        val fragment = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
        StartRunner.runUntil { (fragment.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? TimePicker)?.dialog?.isShowing == true }
    }

    /**
     * The location-on panel's time button, tapped through the window at a phone's size: 10:30 on
     * the picker's second day shows on the button, "now" picked again shows the default, and the
     * time picked once more goes with the order.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun timePickedOnTheLocationOnPanelShowsOnItsButtonAndGoesWithTheOrder() {
        val before = StartRunner.server.state.orders.size
        val (main, binding) = OrderPanel.openWithLocation("9995550228")
        OrderPanel.pick(main, binding.routeStart, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, binding.routeEnd, 1, OrderPanel.station)
        val time = binding.bTime.findViewById<TextView>(res.R.id.tvText)
        val fragment = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
        fun pick(button: String, vararg wheels: Pair<Int, Int>) {
            StartRunner.drawn(main)
            OrderPanel.tap(main, binding.bTime)
            var dialog: android.app.Dialog? = null
            StartRunner.runUntil {
                dialog = (fragment.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? TimePicker)?.dialog?.takeIf { it.isShowing }
                dialog != null
            }
            wheels.forEach { (id, item) -> dialog!!.findViewById<WheelView>(id).currentItem = item }
            jobs.mainscr.Drive.tap(jobs.mainscr.Drive.withText(dialog!!.window!!.decorView, button)!!)
        }
        val tenThirty = arrayOf(res.R.id.dayWheel to 1, res.R.id.hoursWheel to 10, res.R.id.minutesWheel to 6)
        pick(main.getString(res.R.string.buttonDone), *tenThirty)
        StartRunner.runUntil { time.text.contains("10:30") }
        pick(main.getString(res.R.string.buttonNow))
        StartRunner.runUntil { time.text.toString() == main.getString(res.R.string.buttonNow) }
        pick(main.getString(res.R.string.buttonDone), *tenThirty)
        StartRunner.runUntil { time.text.contains("10:30") }
        binding.priceButton.performSectionClick(0)
        StartRunner.runUntil { StartRunner.server.state.orders.size > before }

        assertEquals(time.text.toString(), StartRunner.server.state.orders.drop(before).single().date)
    }

    /**
     * After a tab switch and back, the payment button shows its whole word on the drawn panel, also
     * when the panel's next bounds transition begins while one still widens the button: here the
     * calculation's joint-trips state comes again (onRouteUpdated) as the picked account's word grows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun paymentButtonShowsItsWholeWordAfterATabSwitch() {
        val main = OrderPanel.openWithLocation("9995550227").first
        val tabs = main.findViewById<NavigationBarView>(res.R.id.bottom_navigation)
        tabs.selectedItemId = res.R.id.tabOrders
        OrderPanel.idle(10)
        tabs.selectedItemId = res.R.id.tabOrderPanel
        var panel: OrderPanelFragment? = null
        StartRunner.runUntil {
            panel = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.firstOrNull() as? OrderPanelFragment
            panel?.view != null
        }
        val method = panel!!.binding.secondActionButton.findViewById<TextView>(res.R.id.tvText)
        StartRunner.runUntil { method.isShown && method.text.toString() == "Cash" }
        StartRunner.drawn(main)
        assertTrue(OrderPanel.wholeWord(method))

        val trips = panel!!.jointTripsViewModel.state as MutableLiveData
        method.doAfterTextChanged { Handler(Looper.getMainLooper()).postDelayed({ trips.value = trips.value }, 45) }
        OrderPanel.click(panel!!.binding.secondActionButton)
        OrderPanel.chooseOwnAccount(panel!!)
        StartRunner.runUntil { method.text.toString() == "Account" }
        StartRunner.drawn(main)
        assertTrue("${method.text}: ${method.width} px", OrderPanel.wholeWord(method))
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }

    /**
     * The location-on panel at a phone's size shows each of its buttons with a word, the start-address hint's too
     * while the start has no address, also after a tab switch and back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun locationOnPanelShowsNoButtonWithoutAWord() {
        val main = OrderPanel.openWithLocation("9995550248").first
        val tabs = main.findViewById<NavigationBarView>(res.R.id.bottom_navigation)
        for (switched in listOf(false, true)) {
            if (switched) {
                tabs.selectedItemId = res.R.id.tabOrders
                OrderPanel.idle(10)
                tabs.selectedItemId = res.R.id.tabOrderPanel
            }
            var panel: OrderPanelFragment? = null
            StartRunner.runUntil {
                panel = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.firstOrNull() as? OrderPanelFragment
                panel?.view != null && panel!!.binding.fourthActionButton.findViewById<View>(res.R.id.ivStartIcon).isShown
            }
            StartRunner.drawn(main)
            val buttons = jobs.wallet.WalletRunner.viewsOf<com.priravik.feature.widget.OrderActionButtonView>(panel!!.binding.contentLayout).filter { it.isShown }
            assertTrue(panel!!.binding.fourthActionButton in buttons)
            for (button in buttons) assertTrue(OrderPanel.wholeWord(button.findViewById(res.R.id.tvText)))
        }
    }
}
