/*
 * Provides a tariff's description as LiveData. When the repository has additional info for the
 * tariff, that text is set at once. Otherwise the description is fetched on the IO dispatcher and
 * posted, with a null result turned into an empty string.
 */
package com.priravik.priravik.feature.tariffs

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.TariffRepository
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TariffDescriptionViewModel @AssistedInject constructor(
    tariffsInteractor: TariffRepository,
    @Assisted("tariffId") tariffId: Int,
    @Assisted("sourceId") sourceId: Int
) : BaseViewModel() {

    private val mutableDescription: MutableLiveData<String> = MutableLiveData()

    val description: LiveData<String>
        get() = mutableDescription

    init {
        val additionalInfo = tariffsInteractor.getTariffsByIds(listOf(tariffId)).firstOrNull()?.getAdditionalInfo()
        if (additionalInfo != null) {
            mutableDescription.value = additionalInfo
        } else {
            // postValue is used because this code runs on a background thread.
            launch(Dispatchers.IO) {
                mutableDescription.postValue(
                    tariffsInteractor.getTariffDescription(tariffId, sourceId) ?: ""
                )
            }
        }
    }
}
