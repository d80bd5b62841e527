/*
 * Shows the franchise banner on the order panel while an order is being built. At construction the
 * view model subscribes to the local current-order stream and passes each non-null order to
 * processOrder. The collection runs in the view model itself as a coroutine scope, and any error
 * ends it after being logged. processOrder uses the base class check, which also fills bannerLink,
 * and then posts SHOW or HIDE. dismiss and emitLink add analytics tagged with the order panel
 * screen after the base behaviour.
 */
package franchise.banner

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.analytics5.AdvIconTracker
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.struct.Order
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.logging.logErrorWithThrowable
import app.parameters.ExtraParameterProvider
import prefs.SettingsStore
import app.storage2.CounterStore

@HiltViewModel
class FranchiseBannerOrderViewModel @Inject constructor(
    orderRepository: NewLocalDataSource,
    authInteractor: TripsInteractor,
    private val getObjectSystemParameterUseCase: ExtraParameterProvider,
    showDialogRepository: CounterStore,
    preferencesStore: SettingsStore,
    franchiseBannerAnalytics: AdvIconTracker
) : FranchiseBannerViewModel(showDialogRepository, preferencesStore, franchiseBannerAnalytics) {

    override val dialogKey: String = "franchise_banner_order"

    /**
     * Resolved once at construction. It is -1 when there is no user info or authorised place, and
     * that value is still passed to the city check.
     */
    private val cityId = authInteractor.getUserInfo()?.authorizePlace?.placeId ?: -1

    init {
        orderRepository.observeCurrentCity()
            .filterNotNull()
            .onEach(::processOrder)
            .catch { logErrorWithThrowable(it) }
            .launchIn(this)
    }

    private fun processOrder(order: Order) {
        // The user's city or the start point's: a start picked in another city counts as soon as
        // it is picked. Otherwise the state stays HIDE.
        val isEligible: Boolean =
            isCityEligible(listOfNotNull(cityId, order.routeList.firstOrNull()?.cityId), getObjectSystemParameterUseCase)
        // True when the first tariff carries route metadata; the banner is only offered for orders
        // without it.
        val metaVisible = order.tariffs?.firstOrNull()?.routeMeta != null
        val activeAddress = order.routeList.firstOrNull()
        // This local counter is raised by dismiss and capped at 3, so the banner stays hidden once
        // it reaches 3.
        val localBannerViews = preferencesStore.getInt(dialogKey, 0)
        val isBannerWithoutRouteMetaVisible =
            activeAddress != null && !metaVisible && localBannerViews < 3
        // Only orders with a single route point qualify.
        val isSecondPointEmpty = order.routeList.getOrNull(1) == null
        // Service route points count as empty when every value is null, so keys that map to null
        // do not block the banner.
        val isServiceRoutePointsEmpty =
            order.serviceRoutePoints.mapNotNull { it.value }.isEmpty()
        // Any recorded dismissal in the counter store keeps this banner hidden.
        val isBannerWithoutRouteMetaDialogHidden =
            showDialogRepository.getCount(dialogKey) <= 0

        // Example: a first point is set, there is no route meta, the local count is 1 and the
        // store count is 0, there is no second point or service value, and a city is in the
        // franchise list, so the result is SHOW. Adding a second point gives HIDE.
        if (
            isEligible && isBannerWithoutRouteMetaVisible &&
            isBannerWithoutRouteMetaDialogHidden &&
            isSecondPointEmpty && isServiceRoutePointsEmpty
        ) {
            // postValue hands the update to the main thread, so observers see it later.
            mutableState.postValue(BannerState.SHOW)
            // The posted value is not applied yet, so this still sees the previous state
            if (mutableState.value != BannerState.SHOW) {
                franchiseBannerAnalytics.trackIconShown(bannerLink, "OrderPanelFragment")
            }
        } else {
            mutableState.postValue(BannerState.HIDE)
        }
    }

    override fun dismiss() {
        super.dismiss()
        franchiseBannerAnalytics.trackIconClose(bannerLink, "OrderPanelFragment")
    }

    override fun emitLink() {
        super.emitLink()
        franchiseBannerAnalytics.trackIconClick(bannerLink, "OrderPanelFragment")
    }
}
