/*
 * Backs an emergency-phone screen: it loads the screen data when created and exposes loading,
 * screen data, action messages, errors and the selected phone through LiveData. Add, edit and
 * delete each run their use case in a coroutine, then pass the result to handleActionResult, which
 * reloads through updateData on success or just clears the loading flag on failure. Delete works
 * on the phone last given to selectPhone, so selectPhone has to be called before confirmDelete.
 */
package emergency

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.emergency.EmergencyPhone
import app.emergency.EmergencyScreen
import app.gartelix.AddEmergencyPhoneUseCase
import app.gartelix.DeleteEmergencyPhoneUseCase
import app.gartelix.EditEmergencyPhoneUseCase
import app.gartelix.GetEmergencyScreenDataUseCase
import app.result.Result
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.phones.PhoneFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData

@HiltViewModel
class GarteLixViewModel @Inject constructor(private val phoneInteractor: PhonesSource,
                               private val getEmergencyScreenDataUseCase: GetEmergencyScreenDataUseCase,
                               private val addEmergencyPhoneUseCase: AddEmergencyPhoneUseCase,
                               private val editEmergencyPhoneUseCase: EditEmergencyPhoneUseCase,
                               private val deleteEmergencyPhoneUseCase: DeleteEmergencyPhoneUseCase) : BaseViewModel() {

    private val _loadingLiveData = ObservableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData

    private val _screenDataLiveData = MutableLiveData<EmergencyScreen>()
    val screenDataLiveData: LiveData<EmergencyScreen> = _screenDataLiveData

    private val _actionMessageLiveData = MutableLiveData<Pair<Boolean, String>>()
    val actionMessageLiveData: LiveData<Pair<Boolean, String>> = _actionMessageLiveData

    private val _errorLiveData = MutableLiveData<java.lang.Exception>()
    val errorLiveData: LiveData<java.lang.Exception> = _errorLiveData

    private val _selectedPhoneLiveData = MutableLiveData<EmergencyPhone>()
    val selectedPhoneLiveData: LiveData<EmergencyPhone> = _selectedPhoneLiveData

    /**
     * Holds the phone that confirmDelete removes; it is set by selectPhone and put back to EMPTY
     * by resetCurrentPhone and after every delete attempt.
     */
    private var currentPhone: EmergencyPhone = EmergencyPhone.EMPTY

    init {
        // The first load runs on the IO dispatcher, so updateData posts its results with postValue
        // rather than setting them directly.
        launch(Dispatchers.IO) {
            updateData()
        }
    }

    fun getPhones(): PhoneFormatter = phoneInteractor.phones

    fun add(name: String, phone: String) {
        launch {
            handleActionResult(addEmergencyPhoneUseCase.addEmergencyPhone(name, phone))
        }
    }

    fun resetCurrentPhone() {
        currentPhone = EmergencyPhone.EMPTY
    }

    fun confirmDelete() {
        // This uses value rather than postValue, so confirmDelete must be called on the main
        // thread.
        _loadingLiveData.value = true
        launch {
            val result = deleteEmergencyPhoneUseCase.deleteEmergencyPhone(currentPhone)
            // The selection is cleared whether or not the delete worked, so a second confirmDelete
            // never targets the same phone again.
            currentPhone = EmergencyPhone.EMPTY
            handleActionResult(result)
        }
    }

    fun edit(emergencyPhone: EmergencyPhone) {
        launch {
            handleActionResult(editEmergencyPhoneUseCase.editEmergencyPhone(emergencyPhone))
        }
    }

    fun selectPhone(emergencyPhone: EmergencyPhone) {
        this.currentPhone = emergencyPhone
        _selectedPhoneLiveData.value = emergencyPhone
    }

    // Reloads the screen data on success and reports the outcome with the failure message, if any
    private suspend fun handleActionResult(result: Result<*>) {
        // On success the screen data is reloaded and loading ends inside updateData, so the
        // message is posted after the reload, as Pair(true, ""); a Failure whose exception message
        // is "x" posts Pair(false, "x").
        val success = result is Result.Success
        if (!success) {
            _loadingLiveData.postValue(false)
        } else {
            updateData()
        }
        _actionMessageLiveData.postValue(Pair<Boolean, String>(success, (result as? Result.Failure)?.exception?.message
                ?: ""))
    }

    private suspend fun updateData() {
        _loadingLiveData.postValue(true)

        val emergencyScreenDataResult = getEmergencyScreenDataUseCase.getEmergencyScreenData()

        if (emergencyScreenDataResult is Result.Success) {
            _screenDataLiveData.postValue(emergencyScreenDataResult.data)
        } else {
            // If the result is not a Failure, the message is null and the posted Exception carries
            // no message.
            _errorLiveData.postValue(java.lang.Exception((emergencyScreenDataResult as? Result.Failure)?.exception?.message))
        }

        _loadingLiveData.postValue(false)
    }
}
