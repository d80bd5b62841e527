/*
 * Turns main-screen navigation callbacks into analytics events, each sent through the injected
 * NavigationListener as a NavigationRoute with a name and optional string parameters. The tab
 * events depend on state shared between the tab methods. openTab records the last tab it handled
 * and clears a suppression flag. openScreen sets that flag, and while it is set showTab reports
 * nothing. The city callbacks all end in sendCityEvent, so they share one parameter layout, and
 * several events also attach the order uid from the OrderTextSupplier.
 */
package app.analytics5

import app.debug.FieldInspector
import javax.inject.Inject
import app.events2.Destination
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.geo.City
import app.order.helpers.RideParamsHelper
import app.profile.User
import app.storage.KeyValueStore
import app.usecase2.OrderTextSupplier
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.TripTemplate
import app.res.R.id as ViewIds
import orderui.mapToCourierOrders

class MainActivityAnalyticsImpl @Inject constructor(
    private val analytics: NavigationListener,
    private val debugManager: FieldInspector,
    private val memoryCache: KeyValueStore,
    private val orderInteractor: OrderInteractor,
    private val getOrderUidUseCase: OrderTextSupplier
) : TabNavigator {
    /**
     * trackCityResult matches only cityOkState and cityNoState by value, so cityOtherState and any
     * other number fall through to "bCityOther".
     */
    private val cityNoState = 1
    private val cityOkState = 0
    private val cityOtherState = 2

    /**
     * Set by openScreen and cleared only by an openTab call that passes its check. While it is
     * true, showTab returns without sending.
     */
    private var suppressTabEvents = false
    /**
     * Tab id stored by the last openTab call that passed its check, and null before that. openTab
     * uses it to skip repeats, and showTab uses it to compute "is_active".
     */
    private var lastTab: Int? = null


    /**
     * Common sender for every city event: openChat calls it directly with "bCityNo", and the other
     * city callbacks reach it through trackCityResult.
     */
    private fun sendCityEvent(user: User?, cityId: Int?, eventName: String) {
        val params = mapOf(
            "id_city" to user?.location?.id.toString(),
            "id_bcity" to (cityId?.toString() ?: "")
        )
        analytics.onEvent(
            NavigationRoute(
                eventName,
                params
            )
        )
    }

    /**
     * Sends a single analytics event for the given city state.
     *
     * Chooses the event name from the state constants (bCityOk, bCityNo, or bCityOther) and attaches
     * parameters: "id_city" from [user]?.location?.id (the text "null" if missing) and "id_bcity" from
     * [cityId] (or empty string if null).
     *
     * @param user the current user whose location id will be included in the event parameters (may be null)
     * @param cityId the city identifier to include in the event parameters (may be null)
     * @param addingCityState the state value that determines which event name to emit
     */
    private fun trackCityResult(user: User?, cityId: Int?, addingCityState: Int) {
        // Example: openPayment passes cityNoState (1), which gives "bCityNo", the same name
        // openChat sends directly.
        val eventName: String = when (addingCityState) {
            cityOkState -> "bCityOk"
            cityNoState -> "bCityNo"
            else -> "bCityOther"
        }
        sendCityEvent(user, cityId, eventName)
    }

    override fun openTab(tab: Int, clicked: Boolean) {
        // Any exception thrown while building or sending an event is swallowed here. The flag and
        // lastTab updates sit inside the block, so after a failure they keep their old values.
        runCatching {
            // A local copy lets the null check smart-cast, which the mutable property would not
            // allow.
            val lastTab = lastTab
            // An event is sent on the first call, on a tab change, or when clicked is true. For
            // example, if lastTab is historyTab, openTab(historyTab, false) sends nothing, while
            // openTab(historyTab, true) sends again.
            if (lastTab == null || tab != lastTab || clicked) {
                when (tab) {
                    ViewIds.orderTabSecondary, ViewIds.orderTab -> {
                        analytics.onEvent(
                            NavigationRoute(
                                "pOrderTabOpen",
                                mapOf("uid" to  getOrderUidUseCase())
                            )
                        )
                    }

                    ViewIds.historyTab -> {
                        // Any "Trips" entry that is not a List reaches mapToCourierOrders as null.
                        // A null result from countBucket is sent as an empty "q".
                        val searchQuery =
                            RideParamsHelper.countBucket(
                                mapToCourierOrders(
                                    memoryCache.get("Trips") as? List<*>
                                )
                            )
                        analytics.onEvent(
                            NavigationRoute(
                                "pOrderHistoryTabOpen",
                                mapOf("q" to (searchQuery ?: ""))
                            )
                        )
                    }

                    ViewIds.templatesTab -> {
                        // Both values read the same "Favorites" entry. qt uses the predicate type
                        // != 2, which is also true for a null entry because null?.type is null,
                        // while qa uses type == 2.
                        val qt =
                            RideParamsHelper.countBucket(memoryCache.get("Favorites") as? List<TripTemplate?>) { template -> template?.type != 2 }
                        val qa =
                            RideParamsHelper.countBucket(memoryCache.get("Favorites") as? List<TripTemplate?>) { template -> template?.type == 2 }
                        analytics.onEvent(
                            NavigationRoute(
                                "pOrderTemplatesTabOpen",
                                mapOf("qt" to (qt ?: ""), "qa" to (qa ?: ""), "uid" to getOrderUidUseCase())
                            )
                        )
                    }

                    ViewIds.menuTab -> analytics.onEvent(NavigationRoute("pMenuTabOpen"))
                }
                // This is reached for any tab id, even one that no branch above matches, so an
                // unknown id still clears suppression and becomes lastTab.
                suppressTabEvents = false
                this.lastTab = tab
            }
        }
    }


    override fun showTab(tab: Int) {
        if (suppressTabEvents) {
            return
        }

        // showTab only reads lastTab and never updates it. "is_active" is "1" only when the tab
        // equals the one last handled by openTab, so before any openTab call it is always "0".
        val lastTab =  lastTab

        // The uid supplier is called even when the tab id matches no branch below and no event is
        // sent.
        val detailParams = mapOf(
            "is_active" to   if (lastTab == null || tab != lastTab) "0" else "1",
            "uid" to getOrderUidUseCase(),)

        when (tab) {
            ViewIds.orderTabSecondary, ViewIds.orderTab -> analytics.onEvent(NavigationRoute("bOrderTabOpen", detailParams))
            ViewIds.historyTab -> analytics.onEvent(NavigationRoute("bOrderHistoryTabOpen", detailParams))
            ViewIds.templatesTab -> analytics.onEvent(NavigationRoute("bOrderTemplatesTabOpen", detailParams))
            ViewIds.menuTab -> analytics.onEvent(NavigationRoute("bMenuTabOpen", detailParams))
        }
    }

    override fun selectTab(tab: Int) {
        // Each known menu item id maps to a fixed event name without parameters, and any other id
        // is ignored.
        when (tab) {
            ViewIds.menuPreferences -> analytics.onEvent(NavigationRoute("bConf"))
            ViewIds.menuNotifications -> analytics.onEvent(NavigationRoute("bNotifications"))
            ViewIds.promoCodeItem -> analytics.onEvent(NavigationRoute("bPromoCode"))
            ViewIds.menuFeedback -> analytics.onEvent(NavigationRoute("bSupport"))
            ViewIds.menuPaymentAccount -> analytics.onEvent(NavigationRoute("bNonCash"))
            ViewIds.menuAbout -> analytics.onEvent(NavigationRoute("bInfoApp"))
            ViewIds.menuShare -> analytics.onEvent(NavigationRoute("bShareApp"))
            ViewIds.menuExit -> analytics.onEvent(NavigationRoute("bExit"))
        }
    }

    override fun openScreen(id: Int) {
        // The id is ignored. The flag stays raised until the next openTab call that passes its
        // check.
        suppressTabEvents = true
    }

    override fun openProfile() {
        analytics.onEvent(
            NavigationRoute(
                "wCloseOk",
                mapOf(
                    "uid" to getOrderUidUseCase()
                )
            )
        )
    }

    override fun openAddress(user: User?, city: City, fromPointSelection: Boolean) {
        analytics.onEvent(
            NavigationRoute(
                "wCity",
                mapOf(
                    "id_wcity" to city.cityId.toString(),
                    "id_city" to user?.location?.id.toString(),
                    "method" to if (fromPointSelection) "select_point" else "start",
                )
            )
        )
    }

    /**
     * openDetails, openRoute and openPayment differ only in the state they pass, which gives
     * "bCityOther", "bCityOk" and "bCityNo" respectively.
     */
    override fun openDetails(user: User?, cityId: Int?) {
        trackCityResult(user, cityId, cityOtherState)
    }

    override fun openChat(user: User?, cityId: Int?) {
        sendCityEvent(user, cityId, "bCityNo")
    }

    override fun openRoute(user: User?, cityId: Int?) {
        trackCityResult(user, cityId, cityOkState)
    }

    override suspend fun loadTrip(linkItem: LinkItem) {
        analytics.onEvent(
            NavigationRoute(
                "bBeDriver",
                mapOf(

                    "type" to (linkItem.type ?: ""),
                    "af" to analytics.resolve(Destination.GetAppsFlyerUID)
                )
            )
        )
    }

    override fun openPayment(user: User?, cityId: Int?) {
        trackCityResult(user, cityId, cityNoState)
    }

    override fun openWallet() {
        analytics.onEvent(NavigationRoute("sNoCity"))
    }

    override fun openSettings() {
        analytics.onEvent(
            NavigationRoute(
                "wClose",
                mapOf(
                    "uid" to getOrderUidUseCase()
                )
            )
        )
    }

    override fun openUrl(screen: String) {
        analytics.onEvent(NavigationRoute("bLogin", mapOf("source" to screen)))
    }

    override fun openHome() {
        analytics.onEvent(NavigationRoute("bMainBack"))
    }

    override fun openHistory() {
        analytics.onEvent(NavigationRoute("pMainScreenOpen"))
    }

    override fun openOrders() {
        analytics.onEvent(NavigationRoute("bProfileOpen"))

    }
}
