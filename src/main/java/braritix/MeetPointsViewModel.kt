/*
 * Holds the state of a meet-point screen. The constructor's Bundle seeds the point, its index, the
 * panel flag and whether to fetch hints, and the authorization flag is read once. A coroutine
 * started in init stores the mascot first and only then may fetch meet points for that same point.
 * Each value is written through a private MutableLiveData and exposed as LiveData.
 */
package braritix

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.address.interactor.AddressInteractor
import app.address.model.RouteAddress
import app.profile.usecase.UpdateProfileInfoUseCase
import app.result.Result
import app.user.DebugUserProvider
import app.usecase2.AuthTokenProvider
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.Mascot
import kotlinx.coroutines.launch

/**
 * arguments comes from the assisted factory at creation; the other dependencies are injected.
 */
class MeetPointsViewModel @AssistedInject constructor(
    @Assisted arguments: Bundle?,
    private val addressInteractor: AddressInteractor,
    private val phoneInteractor: PhonesSource,
    private val getOrderMascotUseCase: AuthTokenProvider,
    private val getUserUseCase: DebugUserProvider,
    private val getCachedProfileInfoUseCase: UpdateProfileInfoUseCase,
    isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
) : BaseViewModel() {

    private val mutableAuthorized = MutableLiveData<Boolean>()
    val authorized: LiveData<Boolean> = mutableAuthorized

    private val mutableExtendedPanel = MutableLiveData<Boolean>()
    val extendedPanel: LiveData<Boolean> = mutableExtendedPanel

    private val mutablePoint = MutableLiveData<RouteAddress?>()
    val point: LiveData<RouteAddress?> = mutablePoint

    private val mutablePointIndex = MutableLiveData<Int>()
    val pointIndex: LiveData<Int> = mutablePointIndex

    private val mutableMascot = MutableLiveData<Mascot>()
    val mascot: LiveData<Mascot> = mutableMascot

    private val mutableMeetPoints = MutableLiveData<List<String>>()
    val meetPoints: LiveData<List<String>> = mutableMeetPoints

    init {
        // Both a null Bundle and a missing key give true, so hints are fetched unless the caller
        // turns them off.
        val requestDefaultMeetHints = arguments?.getBoolean("extraRequestDefaultMeetHints", true) ?: true
        val extraPoint: RouteAddress? = arguments?.getParcelable("extraPoint")
        mutablePoint.value = extraPoint
        mutableExtendedPanel.value = arguments?.getBoolean("extraExtendedPanel", false) ?: false
        // A missing key reads as 0, the same result as a null Bundle.
        mutablePointIndex.value = arguments?.getInt("extraIndexPoint") ?: 0
        mutableAuthorized.value = isUserAuthorizedUseCase.invoke()

        launch {
            // Meet points are requested only after this call returns, so a slow call delays the
            // hint request and a throwing one prevents it.
            mutableMascot.value = getOrderMascotUseCase.getAuthToken()
            if (requestDefaultMeetHints) {
                // When hints are disabled, meetPoints is never set and its observers receive no
                // value.
                mutableMeetPoints.value = requestMeetPoints(extraPoint)
            }
        }
    }

    // Profile name (or surname when the name is blank) paired with the user's phone.
    val defaultContact: Pair<String, String>
        get() {
            // Any result other than Success yields an empty name, and update(false) runs again on
            // every read of this property.
            val userName =
                when (val result = getCachedProfileInfoUseCase.update(false)) {
                    is Result.Success -> result.data
                    else -> null
                }?.run {
                    // A blank name with a non-blank surname returns the surname; if both are blank
                    // or null, the result is an empty string.
                    name?.takeIf { it.isNotBlank() }
                        ?: surname?.takeIf { it.isNotBlank() } ?: ""
                }.orEmpty()

            return userName to getUserUseCase.applyDebugOverrides().phone
        }

    val phones: PhoneFormatter
        get() = phoneInteractor.phones

    /**
     * A null address sends four nulls to the interactor, and a null reply becomes an empty list.
     */
    private suspend fun requestMeetPoints(address: RouteAddress?): List<String> =
        addressInteractor.getMeetPoints(
            address?.addressID,
            address?.id,
            address?.cityID,
            address?.house
        ) ?: emptyList()
}
