/*
 * Drives a four-digit PIN screen that creates, changes or checks a user's PIN, and offers a
 * biometric prompt after creation. Digits arrive through onPinDigit into a four-byte buffer. Once
 * the buffer is full, the current BiometricAction in stateMutable decides what happens: keep the
 * entry for a repeat, compare it with the first entry, or compare its hash with the stored user's
 * pin. Outcomes reach the view as LiveData events, and the user record is read and written through
 * the injected provider and saver. The title, skip and required flags are all derived from the
 * same state flow.
 */
package com.priravik.priravik.feature.biometrics

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.parameters.DefaultParameterProvider
import app.res.StringIds
import app.user.DebugUserProvider
import app.user.UserSaver
import com.priravik.priravik.domain.interactor.Refreshable
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import config.value.valueOrEmpty
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import ui.widgets.ObservableLiveData
import java.security.MessageDigest
import java.util.Locale
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@HiltViewModel
class BiometricLoginViewModel @Inject constructor(
    private val authInteractor: TripsInteractor,
    private val logoutInteractor: Refreshable,
    private val getEnumSystemParameterProvider: DefaultParameterProvider,
    private val getUserUseCase: DebugUserProvider,
    private val saveUserUseCase: UserSaver,
    private val biometricManager: BiometricAuthenticator,
    private val stringManager: StringManager
) : BaseViewModel() {

    /**
     * Number of digits in enteredPin, kept within 0..4; it is also the slot the next digit goes
     * to.
     */
    private var pinIndex: Int = 0
    /**
     * Wrong PINs entered in the CHECK states over this ViewModel's life.
     */
    private var failedAIndex: Int = 0

    /**
     * Read from the system parameter on first use only, so later changes to the parameter do not
     * affect this instance.
     */
    @get:JvmName("biometricModeValue")
    private val biometricMode: BiometricMode by lazy { getBiometricMode() }

    private val nauUserState = MutableLiveData<Boolean>()
    val loggedIn: LiveData<Boolean> = nauUserState

    private val stateMutable = MutableStateFlow<BiometricAction>(BiometricAction.NONE)
    val state = stateMutable.asLiveData(coroutineContext)

    private val resultMutable = ObservableLiveData<BiometricEvent>()
    val result: LiveData<BiometricEvent> = resultMutable

    /**
     * NONE, CHECK and CHECK_WITH_BIOMETRICS all fall through to the enter title.
     */
    val title = stateMutable.map { action ->

        val raw = when (action) {
            BiometricAction.CREATE -> StringIds.pinCreateTitle
            BiometricAction.CREATE_REPEAT -> StringIds.pinRepeatTitle
            BiometricAction.MODIFY -> StringIds.pinModifyTitle
            BiometricAction.MODIFY_REPEAT -> StringIds.pinModifyRepeatTitle
            else -> StringIds.pinEnterTitle
        }

        // Any result type other than Resource or Remote gives an empty title.
        when (val result = stringManager.resolve(StringRequest.ResourceId(raw))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }.asLiveData(coroutineContext)

    /**
     * Skipping is offered only on the first creation step, and never when biometrics are REQUIRED.
     */
    val canSkip = stateMutable.map { action ->
        action == BiometricAction.CREATE && biometricMode != BiometricMode.REQUIRED
    }.asLiveData(coroutineContext)

    private val pinHintMutable = MutableLiveData<String>()
    val pinHint: LiveData<String> = pinHintMutable

    private val wrongPinMutable = ObservableLiveData<Boolean>()
    val wrongPin: LiveData<Boolean> = wrongPinMutable

    private val biometricPromptMutable = ObservableLiveData<Unit>()
    val biometricPrompt: LiveData<Unit> = biometricPromptMutable

    private val logoutResultMutable = ObservableLiveData<Boolean>()
    val logoutResult: LiveData<Boolean> = logoutResultMutable

    /**
     * The repeat and modify states always yield false.
     */
    val biometricRequired = stateMutable.map {
        (it == BiometricAction.CREATE || it == BiometricAction.CHECK || it == BiometricAction.CHECK_WITH_BIOMETRICS) && biometricMode == BiometricMode.REQUIRED
    }.asLiveData(coroutineContext)

    /**
     * savedPin holds the first entry of a create or modify flow until the repeat matches, and
     * enteredPin collects the current entry. Both hold raw digit bytes, not hashes.
     */
    private var savedPin = ByteArray(4)
    private var enteredPin = ByteArray(4)

    init {
        val user = getUserUseCase.applyDebugOverrides()

        // A blank stored pin means no PIN exists yet, so creation begins. Otherwise the PIN is
        // checked, with biometrics offered only if the user enabled them and the authenticator
        // reports them available.
        stateMutable.value = when {
            user.pin.isBlank() -> BiometricAction.CREATE
            user.useBiometrics && biometricManager.isAvailable -> BiometricAction.CHECK_WITH_BIOMETRICS
            else -> BiometricAction.CHECK
        }
    }

    /**
     * Falls back to DISABLED when the parameter is blank or names no constant: "required" becomes
     * REQUIRED via the root-locale uppercase, while an unknown name makes valueOf throw and the
     * default stays.
     */
    private fun getBiometricMode(): BiometricMode {
        var parameterValue = BiometricMode.DISABLED

        val stringValue = getEnumSystemParameterProvider.lookup("USE_BIOMETRICS").valueOrEmpty()

        if (stringValue.isNotBlank()) {
            runCatching { BiometricMode.valueOf(stringValue.uppercase(Locale.ROOT)) }.getOrNull()?.let { parameterValue = it }
        }
        return parameterValue
    }

    /**
     * One "x" per digit, e.g. three digits give "xxx".
     */
    private fun updatePinHint() {
        pinHintMutable.value = if (pinIndex > 0) "x".repeat(pinIndex) else ""
    }

    /**
     * The local savedPin shadows the field and holds the stored Base64 digest, not the first-entry
     * buffer.
     */
    private fun isPinMatching(): Boolean {
        val savedPin = getUserUseCase.applyDebugOverrides().pin
        return savedPin == enteredPin.hash()
    }

    private fun resetPinState() {
        savedPin = ByteArray(4)
        enteredPin = ByteArray(4)
        pinIndex = 0
    }

    // The PIN is stored as a Base64-encoded SHA-256 digest
    @OptIn(ExperimentalEncodingApi::class)
    private fun ByteArray.hash(): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(this)
        return Base64.Default.encode(bytes)
    }

    /**
     * Hashes savedPin, so it must run before resetPinState replaces that buffer.
     */
    private fun saveNewPin() {
        saveUserUseCase.saveUser(
            getUserUseCase.applyDebugOverrides().copy(
                pin = savedPin.hash(),
                skipPin = false
            )
        )
    }

    /**
     * Moves the first entry aside by reference and gives enteredPin a fresh zeroed buffer, so the
     * repeat does not overwrite it.
     */
    private fun promoteEnteredPin() {
        savedPin = enteredPin
        enteredPin = ByteArray(4)
        pinIndex = 0
    }

    /**
     * Only emits an event; unlike skipSetup, nothing is saved.
     */
    fun skipEnrollment() {
        resultMutable.value = BiometricEvent.ENROLL_SKIPPED
    }

    /**
     * Empties the pin, turns biometrics off and sets skipPin so the choice persists.
     */
    fun skipSetup() {
        saveUserUseCase.saveUser(
            getUserUseCase.applyDebugOverrides().copy(
                pin = "",
                skipPin = true,
                useBiometrics = false
            )
        )
        resultMutable.value = BiometricEvent.SKIPPED
    }

    fun markChecked() {
        resultMutable.value = BiometricEvent.CHECKED
    }

    fun onPinDigit(digit: Byte) {
        // DEL key removes the last entered digit
        if (digit == '\u007F'.toByte()) {
            // Decrementing first makes the cleared slot the last filled one; with no digits, the
            // clamp keeps the index at 0 and slot 0 is zeroed.
            pinIndex -= 1
            if (pinIndex < 0) {
                pinIndex = 0
            }
            enteredPin[pinIndex] = 0
            updatePinHint()
            return
        }

        // When the buffer is already full the byte is not stored, and the existing four bytes are
        // evaluated again below.
        if (pinIndex < 4) {
            enteredPin[pinIndex] = digit
            pinIndex += 1
            updatePinHint()
            if (pinIndex < 4) return
        }

        when (stateMutable.value) {
            BiometricAction.CREATE -> {
                promoteEnteredPin()
                stateMutable.value = BiometricAction.CREATE_REPEAT
            }

            // On a mismatch both entries are kept, only wrongPin is raised, and the state stays in
            // the repeat step.
            BiometricAction.CREATE_REPEAT, BiometricAction.MODIFY_REPEAT -> {
                if (savedPin.contentEquals(enteredPin)) {
                    saveNewPin()
                    resetPinState()
                    // The state has not changed yet, so it still tells create from modify; a
                    // modify never triggers the biometric prompt.
                    if (stateMutable.value != BiometricAction.MODIFY_REPEAT && biometricManager.canUseBiometrics()) {
                        biometricPromptMutable.value = Unit
                    } else {
                        resultMutable.value =
                            if (stateMutable.value == BiometricAction.CREATE_REPEAT) {
                                BiometricEvent.CREATED
                            } else {
                                BiometricEvent.MODIFIED
                            }
                    }
                } else {
                    wrongPinMutable.value = true
                }
            }

            BiometricAction.MODIFY -> {
                promoteEnteredPin()
                stateMutable.value = BiometricAction.MODIFY_REPEAT
            }

            BiometricAction.CHECK,
            BiometricAction.CHECK_WITH_BIOMETRICS -> {
                // On failure the entry stays in the buffer and pinIndex stays at 4.
                if (isPinMatching()) {
                    resetPinState()
                    resultMutable.value = BiometricEvent.CHECKED
                } else {
                    wrongPinMutable.value = true
                    // Three wrong attempts force a logout
                    failedAIndex++
                    if (failedAIndex >= 3) logout(true)
                }
            }

            else -> Unit
        }
    }

    /**
     * Unlike skipSetup, skipPin stays false; the blank pin makes the next init start at CREATE.
     */
    fun clearPin() {
        saveUserUseCase.saveUser(
            getUserUseCase.applyDebugOverrides().copy(
                pin = "",
                skipPin = false,
                useBiometrics = false
            )
        )
        resultMutable.value = BiometricEvent.CLEARED
    }

    /**
     * loggedIn is set at once, before the logout work runs; success is only passed on to
     * logoutResult.
     */
    fun logout(success: Boolean) {
        nauUserState.value = true
        launch {
            // NonCancellable lets refresh and authenticate finish even if the launching coroutine
            // is cancelled meanwhile.
            withContext(NonCancellable) {
                logoutInteractor.refresh()
                // The result is posted once the sync job completes, or at once when authenticate
                // returns null. postValue is used because the completion handler may run off the
                // main thread.
                authInteractor.authenticate(null)?.invokeOnCompletion {
                    logoutResultMutable.postValue(success)
                } ?: logoutResultMutable.postValue(success)
            }
        }
    }

    /**
     * Returns false in the repeat steps after returning to the first entry, false on CREATE when
     * the mode is REQUIRED, and true otherwise.
     */
    fun handleBack(): Boolean =
        when (stateMutable.value) {
            BiometricAction.CREATE -> biometricMode != BiometricMode.REQUIRED
            BiometricAction.CREATE_REPEAT,
            BiometricAction.MODIFY_REPEAT -> {
                cancelRepeat()
                false
            }

            else -> true
        }

    /**
     * Replaces the state without clearing entered digits or the failure count.
     */
    fun setState(state: BiometricAction) {
        stateMutable.value = state
    }

    /**
     * Drops both entries, so after returning to CREATE or MODIFY the PIN must be typed twice
     * again; other states keep their value.
     */
    fun cancelRepeat() {
        resetPinState()
        wrongPinMutable.value = false
        if (stateMutable.value == BiometricAction.CREATE_REPEAT) {
            stateMutable.value = BiometricAction.CREATE
        } else if (stateMutable.value == BiometricAction.MODIFY_REPEAT) {
            stateMutable.value = BiometricAction.MODIFY
        }
    }

    /**
     * Changes only the biometrics flag, keeping pin and skipPin.
     */
    fun setBiometricsEnabled(enabled: Boolean) {
        saveUserUseCase.saveUser(
            getUserUseCase.applyDebugOverrides().copy(
                useBiometrics = enabled
            )
        )
    }
}
