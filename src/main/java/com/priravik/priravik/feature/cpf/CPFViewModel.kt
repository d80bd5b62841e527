/*
 * Backs a CPF confirmation screen. init fills the name and CPF LiveData from a profile, and
 * confirmCpf sends a CPF and birth date to a check use case and publishes the result. Both run
 * their work in coroutines started by launch from BaseViewModel and publish through postValue, so
 * observers get values asynchronously. loadingState covers only the confirm request.
 */
package com.priravik.priravik.feature.cpf

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData
import app.profile.usecase.GetProfileInfoUseCase
import app.profile.usecase.UpdateProfileInfoUseCase
import app.result.Result
import app.usecase2.CheckCpfUseCase

@HiltViewModel
class CPFViewModel @Inject constructor(
    private val getProfileInfoUseCase: GetProfileInfoUseCase,
    private val getCachedProfileInfoUseCase: UpdateProfileInfoUseCase,
    private val checkCpfUseCase: CheckCpfUseCase
) : BaseViewModel() {

    private val loading = ObservableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = loading

    /**
     * Holds the success flag and optional message of the last check; a null response becomes
     * (false, null).
     */
    private val confirmResult = ObservableLiveData<Pair<Boolean, String?>>()
    val confirmResultState: LiveData<Pair<Boolean, String?>> = confirmResult

    private val nameValue = MutableLiveData<String>()
    val nameState: LiveData<String> = nameValue

    private val cpfFilled = MutableLiveData<Boolean>()
    val cpfFilledState: LiveData<Boolean> = cpfFilled

    private val cpfValue = MutableLiveData<String>()
    val cpfValueState: LiveData<String> = cpfValue

    fun confirmCpf(cpf: String, dateBirth: String) {
        // Raised before the coroutine starts and lowered only after the result has been posted.
        loading.postValue(true)

        launch {
            val response = checkCpfUseCase(cpf, dateBirth)

            confirmResult.postValue(Pair(response?.success ?: false, response?.message))

            loading.postValue(false)
        }

    }

    fun init(context: Context) {
        launch {
            // Cached profile first, loaded from the server only when missing
            var profile = (getCachedProfileInfoUseCase.update(false) as? Result.Success)?.data
            if (profile == null) {
                profile = (getProfileInfoUseCase() as? Result.Success)?.data
            }
            val cpf = profile?.birth
            nameValue.postValue(profile?.identityCard)
            cpfValue.postValue(cpf)
            // True only when the CPF is non-null and has a non-whitespace character; for example "
            // " gives false.
            cpfFilled.postValue(cpf.isNullOrBlank().not())
        }
    }

}
