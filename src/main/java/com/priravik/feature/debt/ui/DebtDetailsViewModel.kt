package com.priravik.feature.debt.ui

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.debt.DebtDetailsItem
import app.events.SingleLiveEvent
import app.result.Result
import com.priravik.priravik.feature.core.BaseViewModel
import debt.domain.GetDebtDetailsUseCase
import kotlinx.coroutines.launch

/**
 * Loads the unpaid trips once for DebtDetailsActivity: a successful load fills details, a failed
 * one sends closeEvent, on which the screen shows its message and closes.
 */
@HiltViewModel
class DebtDetailsViewModel @Inject constructor(
    private val getDebtDetailsUseCase: GetDebtDetailsUseCase
) : BaseViewModel() {

    private val mutableDetails = MutableLiveData<List<DebtDetailsItem>>()
    val details: LiveData<List<DebtDetailsItem>>
        get() = mutableDetails

    private val mutableCloseEvent = SingleLiveEvent<Unit>()
    val closeEvent: LiveData<Unit>
        get() = mutableCloseEvent

    init {
        launch {
            when (val result = getDebtDetailsUseCase.getDebtDetails()) {
                is Result.Success -> mutableDetails.postValue(result.data)
                else -> mutableCloseEvent.postValue(Unit)
            }
        }
    }
}
