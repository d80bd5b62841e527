/*
 * Shows the franchise banner on the trip screen, driven by onTripChanged calls from outside. A
 * closed trip hides the franchise banner and clears the alternative banner data. For an open trip,
 * the franchise banner is shown when it was never dismissed and one of the route cities is in the
 * franchise list. Otherwise the franchise banner is hidden and an alternative banner is loaded
 * from another remote parameter. Updates are set directly on LiveData, so calls must come from the
 * main thread.
 */
package franchise.banner

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.analytics5.AdvIconTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.value.valueOrEmpty
import app.parameters.ExtraParameterProvider
import prefs.SettingsStore
import app.storage2.CounterStore
import app.dto6.OrderStatus

@HiltViewModel
class FranchiseBannerTripViewModel @Inject constructor(
    private val getObjectSystemParameterUseCase: ExtraParameterProvider,
    showDialogRepository: CounterStore,
    preferencesStore: SettingsStore,
    franchiseBannerAnalytics: AdvIconTracker
) : FranchiseBannerViewModel(showDialogRepository, preferencesStore, franchiseBannerAnalytics) {

    override val dialogKey: String = "franchise_banner_trip"

    /**
     * Alternative banner content. It becomes null after a closed trip and is left unchanged when
     * loading finds nothing usable.
     */
    private val mutableBannerData = MutableLiveData<CustomBannerShowData?>()
    val bannerData: LiveData<CustomBannerShowData?> = mutableBannerData

    private fun loadActiveOrderBanner() {
        // A missing or malformed parameter yields null rather than an exception.
        val data = Gson().runCatching {
            fromJson<CustomBannerShowData>(
                getObjectSystemParameterUseCase.lookup("BANNER_IN_ACTIVE_ORDER_SCREEN")
                    .valueOrEmpty(),
                object : TypeToken<CustomBannerShowData>() {}.type
            )
        }.getOrNull()
        // The content is published only when it targets Android or names no platform.
        if (data?.isEmptyOrAndroid() == true) {
            mutableBannerData.value = data
        }
    }

    override fun dismiss() {
        super.dismiss()
        franchiseBannerAnalytics.trackIconClose(bannerLink, "TripActivity")
    }

    fun onTripChanged(trip: OrderStatus) {
        if (trip.closed) {
            mutableState.value = BannerState.HIDE
            mutableBannerData.value = null
        } else {
            // Null route points and null city ids are skipped, and every remaining city is offered
            // to the check.
            val cityIds: List<Int> = trip.routePoints.mapNotNull { it?.cityId }
            val isEligible: Boolean =
                showDialogRepository.getCount(dialogKey) <= 0 &&
                        isCityEligible(cityIds, getObjectSystemParameterUseCase)
            if (isEligible) {
                mutableState.value = BannerState.SHOW
                // This is tracked on every call that reaches this branch, even when the banner was
                // already shown.
                franchiseBannerAnalytics.trackIconShown(bannerLink, "TripActivity")
            } else {
                mutableState.value = BannerState.HIDE
                loadActiveOrderBanner()
            }
        }
    }

    override fun emitLink() {
        super.emitLink()
        franchiseBannerAnalytics.trackIconClick(bannerLink, "TripActivity")
    }
}
