package jointtrip

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.chat.repository.ChatMessageStore
import app.profile.mapper.mapProfile
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.flow.map
import ride.pricing.CalculateWarning

/**
 * The warning of the latest price calculation for the edit-trip screen's warning button.
 */
@HiltViewModel
class WarningViewModel @Inject constructor(
    calculateLocalRepository: ChatMessageStore
) : BaseViewModel() {

    /**
     * A calculation without a warning, or no calculation yet, gives the empty warning, which hides
     * the button.
     */
    val warningState: LiveData<CalculateWarning> = calculateLocalRepository.get()
        .map { item -> item?.response?.mapProfile(item.id)?.warning ?: CalculateWarning.getEmpty() }
        .asLiveData()
}
