/*
 * Wraps the AndroidX BiometricManager and BiometricPrompt to report whether strong biometrics can
 * be used, and to run a prompt for a fragment. authenticate resolves the title and cancel-button
 * text through StringManager and builds a prompt limited to BIOMETRIC_STRONG. It stores that
 * prompt and resets failedAttempts before showing it. The inner callback shares those two fields.
 * It counts rejected matches, cancels the stored prompt after the third, and clears the reference
 * on success or at the limit.
 */
package com.priravik.priravik.feature.biometrics

import android.content.Context
import javax.inject.Inject
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import strings.R

class BiometricAuthenticator @Inject constructor(
    private val stringManager: StringManager,
    private val context: Context
) {
    /**
     * Created on first use, so the manager is only obtained when a check or prompt needs it.
     */
    private val biometricManager by lazy { BiometricManager.from(context) }

    val isAvailable: Boolean
        get() = biometricManager.canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * True only when strong biometrics could work but none are enrolled; false for success and for
     * every other status code.
     */
    val isNotEnrolled: Boolean
        get() = biometricManager.canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    /**
     * Checks if biometrics can be used right away or
     * once the user has enrolled them.
     */
    fun canUseBiometrics(): Boolean =
        biometricManager.canAuthenticate(BIOMETRIC_STRONG).let { result ->
            result == BiometricManager.BIOMETRIC_SUCCESS ||
                    result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
        }

    /**
     * Counts rejected matches for the current prompt; authenticate resets it and the callback
     * reads it to stop at three.
     */
    private var failedAttempts = 0

    private var prompt: BiometricPrompt? = null

    fun authenticate(
        fragment: Fragment,
        onSuccess: () -> Unit = {},
        onCancel: () -> Unit = {},
        onError: (errorCode: Int, errString: String) -> Unit = { _, _ -> },
        onFailure: () -> Unit = {},
        onAuthAttemptsLimit: () -> Unit = {},
    ) {
        // Only Resource and Remote results carry text here; any other result type falls back to an
        // empty title.
        val title = when (val result = stringManager.resolve(StringRequest.ResourceId(R.string.biometric_prompt_title))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        val negativeButtonText = when (val result = stringManager.resolve(StringRequest.ResourceId(R.string.cancel))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(negativeButtonText)
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .setConfirmationRequired(false)
            .build()

        // The callback is an inner class so it can update this instance's failedAttempts and
        // prompt.
        val biometricPrompt = BiometricPrompt(fragment, AuthenticationCallback(onCancel, onError, onSuccess, onFailure, onAuthAttemptsLimit))
        prompt = biometricPrompt
        // Reset before showing, so failures from an earlier prompt do not count toward this
        // prompt's limit.
        failedAttempts = 0
        biometricPrompt.authenticate(promptInfo)
    }

    private inner class AuthenticationCallback(
        private val onCancel: () -> Unit,
        private val onError: (errorCode: Int, errString: String) -> Unit,
        private val onSuccess: () -> Unit,
        private val onFailure: () -> Unit,
        private val onAuthAttemptsLimit: () -> Unit
    ) : BiometricPrompt.AuthenticationCallback() {

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            // Pressing the negative (cancel) button is reported through onCancel rather than as an
            // error; every other code goes to onError.
            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                onCancel()
                return
            }
            onError(errorCode, errString.toString())
        }

        /**
         * onFailure fires for each rejected match. On the third, failedAttempts reaches 3, so the
         * prompt is cancelled, onAuthAttemptsLimit runs and the reference is dropped. For example,
         * failures 1 and 2 only call onFailure, while failure 3 also triggers the limit.
         */
        override fun onAuthenticationFailed() {
            onFailure()
            failedAttempts++
            if (failedAttempts >= 3) {
                prompt?.cancelAuthentication()
                onAuthAttemptsLimit()
                prompt = null
            }
        }

        /**
         * Success clears prompt but leaves failedAttempts as it is; the next authenticate call
         * resets the counter.
         */
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            onSuccess()
            prompt = null
        }
    }

    companion object
}
