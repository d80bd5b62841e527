/*
 * Reads the current user's PIN and biometric preference together with the sensor status, and
 * exposes them as two LiveData values for the settings screen. enabled is true only when a PIN is
 * set and the USE_BIOMETRICS parameter parses to OPTIONAL. state holds panel visibility, switch
 * enablement and switch checked. setBiometricEnabled saves the user and changes only the third
 * value of state.
 */
package com.priravik.priravik.feature.biometrics.settings

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.parameters.DefaultParameterProvider
import app.user.DebugUserProvider
import app.user.UserSaver
import com.priravik.priravik.feature.biometrics.BiometricAuthenticator
import com.priravik.priravik.feature.biometrics.BiometricMode
import com.priravik.priravik.feature.core.BaseViewModel
import config.value.valueOrEmpty
import java.util.Locale

@HiltViewModel
class SecureLoginViewModel @Inject constructor(
    private val getUserUseCase: DebugUserProvider,
    private val saveUserUseCase: UserSaver,
    private val getEnumSystemParameterProvider: DefaultParameterProvider,
    private val biometricSensorsManager: BiometricAuthenticator,
) : BaseViewModel() {

    private val _enabled = MutableLiveData<Boolean>()
    val enabled: LiveData<Boolean> = _enabled

    private val _state = MutableLiveData<Triple<Boolean, Boolean, Boolean>>()
    val state: LiveData<Triple<Boolean, Boolean, Boolean>> = _state

    /**
     * Values are loaded once, at creation. Saving the toggle updates the switch state; clearing
     * the PIN does not refresh them.
     */
    init {
        loadState()
    }

    private fun loadState() {
        // The user is read through applyDebugOverrides here and again when saving.
        val user = getUserUseCase.applyDebugOverrides()
        // A missing, blank or unknown value falls back to DISABLED. For example, "optional" is
        // uppercased and matches OPTIONAL, while "yes" makes valueOf throw, which gives null and
        // then DISABLED.
        val bioMode = getEnumSystemParameterProvider.lookup("USE_BIOMETRICS")
            .valueOrEmpty()
            .ifBlank { null }
            ?.uppercase(Locale.ROOT)
            ?.let { runCatching { BiometricMode.valueOf(it) }.getOrNull() }
            ?: BiometricMode.DISABLED

        _enabled.value = user.pin.isNotBlank() && bioMode == BiometricMode.OPTIONAL
        // The switch counts as checked only when the sensor is available and the user's stored
        // preference is on.
        _state.value = Triple(
            first = biometricSensorsManager.canUseBiometrics(),
            second = user.pin.isNotBlank() && !biometricSensorsManager.isNotEnrolled,
            third = biometricSensorsManager.isAvailable && user.useBiometrics
        )
    }

    fun setBiometricEnabled(biometricEnabled: Boolean) {
        // Re-reads the user and saves a copy in which only useBiometrics changes.
        saveUserUseCase.saveUser(getUserUseCase.applyDebugOverrides().copy(useBiometrics = biometricEnabled))
        // Panel visibility and switch enablement keep the values from loadState.
        _state.value = _state.value?.copy(third = biometricSensorsManager.isAvailable && biometricEnabled)
    }
}
