package com.priravik.feature.debt.ui

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.debt.DebtInfo
import app.events.SingleLiveEvent
import app.result.Result
import com.priravik.priravik.feature.core.BaseViewModel
import debt.domain.GetDebtInfoUseCase
import kotlinx.coroutines.launch

/**
 * Loads the debt screen once for DebtInfoPanel: a successful load fills info, a failed one sends
 * closeEvent, on which the panel closes.
 */
@HiltViewModel
class DebtInfoViewModel @Inject constructor(
    private val getDebtInfoUseCase: GetDebtInfoUseCase
) : BaseViewModel() {

    private val mutableInfo = MutableLiveData<DebtInfo>()
    val info: LiveData<DebtInfo>
        get() = mutableInfo

    private val mutableCloseEvent = SingleLiveEvent<Unit>()
    val closeEvent: LiveData<Unit>
        get() = mutableCloseEvent

    init {
        launch {
            when (val result = getDebtInfoUseCase.getDebtInfo()) {
                is Result.Success -> mutableInfo.postValue(result.data)
                else -> mutableCloseEvent.postValue(Unit)
            }
        }
    }
}
