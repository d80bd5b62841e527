package tickettypes2

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.KeyValue
import app.result.Result
import app.tickets.GetTicketTypesUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.launch

/**
 * Loads the support ticket types once, when created. A failed load, or one that finds no types,
 * posts an error instead of a list.
 */
@HiltViewModel
class TicketTypesViewModel @Inject constructor(
    private val getTicketTypesUseCase: GetTicketTypesUseCase
) : BaseViewModel() {

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableTicketTypes = MutableLiveData<List<KeyValue>>()
    val ticketTypes: LiveData<List<KeyValue>> = mutableTicketTypes

    private val mutableError = MutableLiveData<Exception>()
    val error: LiveData<Exception> = mutableError

    init {
        mutableLoading.value = true
        launch {
            when (val result = getTicketTypesUseCase()) {
                is Result.Success -> mutableTicketTypes.postValue(result.data.map { KeyValue(it.key, it.value) })
                else -> mutableError.postValue(
                    (result as? Result.Failure)?.exception as? Exception ?: IllegalStateException("No ticket types")
                )
            }
            mutableLoading.postValue(false)
        }
    }
}
