/*
 * Shared state and rules for franchise banners on different screens. Each subclass supplies
 * dialogKey, which names both the dismissal counter in the counter store and a local counter in
 * the settings store. Subclasses call isCityEligible to decide visibility and to fill bannerLink,
 * then set state. Views observe state and message, and dismiss and emitLink are the user actions.
 */
package franchise.banner

import app.analytics5.AdvIconTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.feature.core.BaseViewModel
import config.value.valueOrEmpty
import app.parameters.ExtraParameterProvider
import prefs.SettingsStore
import app.storage2.CounterStore

abstract class FranchiseBannerViewModel(
    protected val showDialogRepository: CounterStore,
    protected val preferencesStore: SettingsStore,
    protected val franchiseBannerAnalytics: AdvIconTracker
) : BaseViewModel() {
    /**
     * The banner starts hidden until a subclass decides otherwise.
     */
    protected val mutableState = MutableLiveData(BannerState.HIDE)

    val state: LiveData<BannerState> = mutableState

    private val mutableMessage = MutableLiveData<String>()
    val message: LiveData<String> = mutableMessage

    /**
     * Written only by isCityEligible, so it stays empty until that check runs.
     */
    protected var bannerLink: String = ""
        private set

    open fun dismiss() {
        // Once this count is above zero, the subclasses' getCount checks for this key fail.
        showDialogRepository.increment(dialogKey)
        val shownCount = preferencesStore.getInt(dialogKey, 0)
        // The locally stored counter stops growing once it reaches the limit
        if (shownCount < 3) {
            preferencesStore.putInt(dialogKey, shownCount + 1)
        }
        mutableState.value = BannerState.DISMISS
    }

    open fun emitLink() {
        // A blank link is not sent, so a tap before any check, or with no configured link, does
        // nothing.
        if (bannerLink.isNotBlank()) {
            mutableMessage.value = bannerLink
        }
    }

    protected abstract val dialogKey: String

    protected fun isCityEligible(
        cityIds: List<Int>,
        getObjectSystemParameterUseCase: ExtraParameterProvider,
    ): Boolean {
        // Three local dismissals end eligibility before the parameter is read, and bannerLink is
        // left as it was.
        if (preferencesStore.getInt(dialogKey, 0) >= 3) return false

        // A parse failure gives null, which makes the result false and clears bannerLink.
        val data = Gson().runCatching {
            fromJson<FranchiseBannerShowData>(
                getObjectSystemParameterUseCase.lookup("franchiseInfo")
                    .valueOrEmpty(),
                object : TypeToken<FranchiseBannerShowData>() {}.type
            )
        }.getOrNull()

        // Example: configured cities [5, 7] and cityIds [-1, 7] give 7, so the result is true. An
        // empty cityIds always gives false.
        val firstCityId = data?.cities?.firstOrNull { cityIds.contains(it) }

        // The link is stored even when no city matches, so it always reflects the latest read.
        bannerLink = data?.link.orEmpty()
        return firstCityId != null
    }
}
