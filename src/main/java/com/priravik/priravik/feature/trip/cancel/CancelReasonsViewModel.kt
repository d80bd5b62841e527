/*
 * Shows the cancel reasons for one trip. On creation the view model reads a trip id from its
 * arguments and asks a use case for the reasons and header texts. It publishes loading, header,
 * reason list and error through LiveData. On success it loads the trip first, because building the
 * header reads the stored trip. The header uses either the server texts with a button chosen by
 * code, or a fixed local "wait more" header when a wait session is valid for the trip. Each
 * LiveData write is set directly on the main thread and posted from any other thread.
 */
package com.priravik.priravik.feature.trip.cancel

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.AuthRemoteSource
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.CancelReasonsHeaderDataset
import com.priravik.priravik.struct.TrackOrder
import res.R.drawable as Drawables
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import app.res.StringIds
import app.result.KeyValue
import app.result.Result
import app.dto6.OrderStatus
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.trip.cancel.TripWaitOption
import app.trip.usecase.GetTripCancelReasonsUseCase
import app.vendor.VendorInfo
import app.vendor.isMainBrand

class CancelReasonsViewModel @AssistedInject constructor(
    private val buildConfiguration: VendorInfo,
    private val stringManager: StringManager,
    private val tripsInteractor: TripInteractor,
    private val waitDriverOffersInteractor: AuthRemoteSource,
    private val getTripCancelReasonsUseCase: GetTripCancelReasonsUseCase,
    @Assisted private val arguments: Bundle?,
) : BaseViewModel() {

    /**
     * True from construction until the request finishes, whether it succeeds or fails.
     */
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
    
    private val mutableHeaderContent = MutableLiveData<CancelReasonsHeaderDataset>()
    val headerContent: LiveData<CancelReasonsHeaderDataset> = mutableHeaderContent

    private val mutableReasons = MutableLiveData<List<KeyValue>>()
    val reasons: LiveData<List<KeyValue>> = mutableReasons

    private val mutableError = ObservableLiveData<String>()
    val error: LiveData<String> = mutableError

    /**
     * Set only after the use case succeeds. It stays null on failure or when the stored trip is
     * not an OrderStatus.
     */
    private var currentTrip: OrderStatus? = null
    private var cancelInfo: TrackOrder? = null

    /**
     * All loading starts at construction, so observers see loading true before any result arrives.
     */
    init {
        if (Looper.getMainLooper().isCurrentThread) {
            mutableLoading.value = true
        } else {
            mutableLoading.postValue(true)
        }
        // Falls back to -1 both when the bundle is null and when it lacks the key. The use case is
        // still called with -1.
        val tripId = arguments?.getLong("extraTripId", -1L) ?: -1L
        launch {
            val result = getTripCancelReasonsUseCase(tripId)
            if (result is Result.Success) {
                // The trip is cast with as?, so a trip of another type leaves currentTrip null
                // instead of throwing.
                currentTrip = tripsInteractor.getTrip(tripId)?.let {
                    runCatching { return@runCatching it as? OrderStatus }.getOrNull()
                }
                cancelInfo = tripsInteractor.getTripDetails(tripId)
                val serverBag = result.data
                // Must run after currentTrip is set, because the header reads its id, its service
                // dialogs and its arrive point.
                updateHeaderContent(
                    imageUrl = serverBag.imageUrl,
                    title = serverBag.title,
                    subtitle = serverBag.subtitle,
                    buttonCode = serverBag.buttonCode
                )
                // Each server type becomes a KeyValue with the same key and value, in the same
                // order.
                val reasonItems = serverBag.types.map { KeyValue(it.key, it.value) }
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableReasons.value = reasonItems
                } else {
                    mutableReasons.postValue(reasonItems)
                }
                // Loading ends only after the header and the reasons have been published.
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableLoading.value = false
                } else {
                    mutableLoading.postValue(false)
                }
            } else {
                // Null when the result is not a Failure or its exception has no message; the null
                // is still published.
                val message = (result as? Result.Failure)?.exception?.message
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableError.value = message
                } else {
                    mutableError.postValue(message)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    mutableLoading.value = false
                } else {
                    mutableLoading.postValue(false)
                }
            }
        }
    }

    /**
     * Chooses between the local wait-more header and the server header, and publishes exactly one
     * dataset.
     */
    private suspend fun updateHeaderContent(
        imageUrl: String?,
        title: String?,
        subtitle: String?,
        buttonCode: String?
    ) {
        val customTitle = title.orEmpty()
        val customSubtitle = subtitle.orEmpty()
        // When no trip is loaded, the session is checked for id 0.
        if (waitDriverOffersInteractor.isSessionValid(currentTrip?.id ?: 0L)) {
            // Server texts are replaced by the default "wait more" header
            val defaultImageUrl = if (buildConfiguration.isMainBrand) {
                Uri.parse(
                    "android.resource://${buildConfiguration.language}/${Drawables.waitMoreImage}"
                ).toString()
            } else ""
            // Each resolved string takes the resource value, or the remote value as text; any
            // other result gives an empty string.
            val defaultTitle =
                stringManager.resolve(StringRequest.ResourceId(StringIds.waitMoreTitle))
                    .let { result ->
                        when (result) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
            val defaultSubtitle =
                stringManager.resolve(StringRequest.ResourceId(StringIds.waitMoreSubtitle))
                    .let { result ->
                        when (result) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
            val defaultButton =
                stringManager.resolve(StringRequest.ResourceId(StringIds.waitMoreButton))
                    .let { result ->
                        when (result) {
                            is StringResult.Resource -> result.value
                            is StringResult.Remote -> result.value.toString()
                            else -> ""
                        }
                    }
            // The server image, title, subtitle and button code are ignored on this path, and
            // additionalData is null.
            setHeaderContent(
                CancelReasonsHeaderDataset(
                    iconUrl = defaultImageUrl,
                    title = defaultTitle,
                    subtitle = defaultSubtitle,
                    button = defaultButton,
                    type = TripWaitOption.WaitMore,
                    additionalData = null,
                )
            )
            return
        }
        // Only the two known codes produce a button label. Any other code, including null, leaves
        // the button null.
        val buttonTitle = when (buttonCode) {
            TripWaitOption.IncreasePrice.code -> stringManager.resolve(
                StringRequest.ResourceId(
                    StringIds.increasePriceButton
                )
            ).let { result ->
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }

            TripWaitOption.AddDestinationPoint.code -> stringManager.resolve(StringRequest.ResourceId(StringIds.addDestinationPointButton))
                .let { result ->
                    when (result) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                }

            else -> null
        }
        // The type follows the same mapping as the label, so button and type are both null or both
        // set. For example, a code equal to IncreasePrice.code gives the increase-price label and
        // type IncreasePrice.
        val code = when (buttonCode) {
            TripWaitOption.IncreasePrice.code -> TripWaitOption.IncreasePrice
            TripWaitOption.AddDestinationPoint.code -> TripWaitOption.AddDestinationPoint
            else -> null
        }
        // For IncreasePrice the payload is the first services dialog coded SPEED_UP_SEARCH, or
        // null if there is none. For AddDestinationPoint it is the trip's arrive point.
        val data = if (buttonCode == TripWaitOption.IncreasePrice.code) {
            currentTrip?.servicesDialogs
                ?.firstOrNull {
                    it.code == "SPEED_UP_SEARCH"
                }
        } else if (buttonCode == TripWaitOption.AddDestinationPoint.code)
            currentTrip?.arrive
        else
            null
        setHeaderContent(
            CancelReasonsHeaderDataset(
                iconUrl = imageUrl,
                title = customTitle,
                subtitle = customSubtitle,
                button = buttonTitle,
                type = code,
                additionalData = data,
            )
        )
    }

    /**
     * setValue is allowed only on the main thread, so background callers use postValue to hand the
     * value over.
     */
    private fun setHeaderContent(dataset: CancelReasonsHeaderDataset) {
        if (Looper.getMainLooper().isCurrentThread) {
            mutableHeaderContent.value = dataset
            return
        }
        mutableHeaderContent.postValue(dataset)
    }

    /**
     * Returns a new object on each access, but the object reads currentTrip at call time. It
     * returns null until the reasons load and the trip is found.
     */
    val tripProvider
        get() = object : TripProvider {
            override fun getTrip(): OrderStatus? {
                return currentTrip
            }
        }

    /**
     * Read-only access to the trip this view model has loaded.
     */
    interface TripProvider {
        fun getTrip(): OrderStatus?
    }
}
