/*
 * Decides whether biometric sign-in may be used. A user who fails IsUserAuthorizedUseCase always
 * gets false. Otherwise the USE_BIOMETRICS parameter picks a mode that always allows it, always
 * forbids it, or leaves the choice to the PIN state.
 */
package app.usecase2

import app.parameters.DefaultParameterProvider
import javax.inject.Inject
import app.user.DebugUserProvider
import com.priravik.priravik.feature.biometrics.BiometricMode
import config.value.valueOrEmpty
import java.util.Locale

class BiometricAuthChecker @Inject internal constructor(
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
    private val getUserUseCase: DebugUserProvider,
    private val getEnumSystemParameterProvider: DefaultParameterProvider,
) {

    fun canUseBiometrics(isPinSettingRequested: Boolean): Boolean {
        if (!isUserAuthorizedUseCase.invoke()) {
            return false
        }
        // The user is read only after the authorization check passes. In the lookup below, case
        // does not matter, because the value is uppercased with Locale.ROOT, so "required" selects
        // REQUIRED.
        val user = getUserUseCase.applyDebugOverrides()
        // Blank or unknown parameter values fall back to DISABLED
        val mode = getEnumSystemParameterProvider.lookup("USE_BIOMETRICS").valueOrEmpty()
            .takeIf { !it.isBlank() }
            ?.uppercase(Locale.ROOT)
            ?.let { name -> runCatching { enumValueOf<BiometricMode>(name) }.getOrNull() }
            ?: BiometricMode.DISABLED
        // Any other mode allows biometrics when a PIN setup is requested or the user has not
        // skipped the PIN. For example, requested false with skipPin true gives false.
        return when (mode) {
            BiometricMode.DISABLED -> false
            BiometricMode.REQUIRED -> true
            else -> isPinSettingRequested || !user.skipPin
        }
    }
}
