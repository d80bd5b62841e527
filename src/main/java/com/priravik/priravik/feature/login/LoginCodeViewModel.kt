package com.priravik.priravik.feature.login

import android.app.Application
import android.content.Context
import android.os.Looper
import android.text.Spanned
import androidx.lifecycle.MutableLiveData
import app.auth.AuthStateHolder
import app.logging.logErrorWithThrowable
import authcode.AuthCodeError
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.priravik.tools.StringExtension
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dataset.LoadingVisibility
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Holds the login-code screen state as LiveData and routes Firebase phone-verification results
 * into it. Every write checks the thread: setValue applies at once on the main thread, and
 * postValue is used elsewhere because setValue throws off the main thread.
 */
abstract class LoginCodeViewModel(
    application: Application,
    private val stringManager: StringManager
) : AuthCodeBaseViewModel(application) {
    private val errorMessage = MutableLiveData<String?>()
    private val infoText = MutableLiveData<String>()
    private val smsCode = MutableLiveData<String?>()
    private val messageHtml = MutableLiveData<Spanned>()
    private val sendCodeTypes = MutableLiveData<List<AuthType>>()
    private val loadingState = MutableLiveData<LoadingVisibility>()
    private val resendTimer = MutableLiveData<Int>()
    private val retryEnabledLiveData = MutableLiveData<Boolean>()

    /**
     * Starts at false so observers get a defined value before any code is requested.
     */
    private val codeSent: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Installed as a coroutine exception handler for the SMS-code flow. It clears the entered
     * code, hides loading and shows the generic try-later text.
     */
    class SmsCodeExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: LoginCodeViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.smsCode.value = null
            } else {
                viewModel.smsCode.postValue(null)
            }
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.loadingState.value = loadingVisibility
            } else {
                viewModel.loadingState.postValue(loadingVisibility)
            }
            // A result that is neither Text nor Styled gives an empty message rather than failing
            // inside the handler.
            val message = when (val result = viewModel.stringManager.resolve(StringRequest.Resource(com.priravik.priravik.R.string.err_try_later))) {
                is StringResult.Text -> result.value
                is StringResult.Styled -> result.value.toString()
                else -> ""
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.infoText.value = message
            } else {
                viewModel.infoText.postValue(message)
            }
        }
    }

    /**
     * Same recovery as the SMS handler, but it leaves the entered code and the sent flag
     * untouched.
     */
    class ResetExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: LoginCodeViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.loadingState.value = loadingVisibility
            } else {
                viewModel.loadingState.postValue(loadingVisibility)
            }
            val message = when (val result = viewModel.stringManager.resolve(StringRequest.Resource(com.priravik.priravik.R.string.err_try_later))) {
                is StringResult.Text -> result.value
                is StringResult.Styled -> result.value.toString()
                else -> ""
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.infoText.value = message
            } else {
                viewModel.infoText.postValue(message)
            }
        }
    }

    /**
     * The broadest recovery: it marks the code as not sent, clears the code and the error text,
     * hides loading and shows the try-later text.
     */
    class VerifyExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: LoginCodeViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.codeSent.value = false
            } else {
                viewModel.codeSent.postValue(false)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.smsCode.value = null
            } else {
                viewModel.smsCode.postValue(null)
            }
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.loadingState.value = loadingVisibility
            } else {
                viewModel.loadingState.postValue(loadingVisibility)
            }
            val message = when (val result = viewModel.stringManager.resolve(StringRequest.Resource(com.priravik.priravik.R.string.err_try_later))) {
                is StringResult.Text -> result.value
                is StringResult.Styled -> result.value.toString()
                else -> ""
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.infoText.value = message
            } else {
                viewModel.infoText.postValue(message)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.errorMessage.value = null
            } else {
                viewModel.errorMessage.postValue(null)
            }
        }
    }

    // Resumes with the ID token on success, or with the failure's exception as a plain value
    private suspend fun getFirebaseIdToken(credential: PhoneAuthCredential): Any? {
        // The result can be a String token, an Exception, or null when the task succeeded with no
        // token or failed with no exception. Callers must handle all three.
        return suspendCoroutine { cont ->
            FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val firebaseUser = task.result?.user
                        // Passing true forces a fresh token instead of a cached one.
                        firebaseUser?.getIdToken(true)?.addOnCompleteListener { tokenTask ->
                            if (tokenTask.isSuccessful) {
                                cont.resume(tokenTask.result?.token)
                            } else
                                cont.resume(tokenTask.exception)
                        }
                    } else
                        cont.resume(task.exception)
                }
        }
    }

    /**
     * Turns PhoneAuthProvider callbacks into view-model state. onError is the final fallback when
     * no other send-code type is left to try.
     */
    class PhoneVerificationCallbacks(
        private val phoneNumber: String,
        private val viewModel: LoginCodeViewModel,
        private val context: Context,
        private val onError: (Throwable?) -> Unit
    ) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        /**
         * Stores the same fields as onCodeSent, so a timed-out auto-retrieval still leaves the IDs
         * in place for manual entry.
         */
        override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
            AuthStateHolder.verificationId = phoneNumber
            AuthStateHolder.smsCode = verificationId
            AuthStateHolder.phoneNumber = null
        }

        /**
         * Keeps the resend token so a later resend can reuse this verification session.
         */
        override fun onCodeSent(verificationId: String, resendingToken: PhoneAuthProvider.ForceResendingToken) {
            AuthStateHolder.forceResendingToken = resendingToken
            AuthStateHolder.verificationId = phoneNumber
            AuthStateHolder.smsCode = verificationId
            AuthStateHolder.phoneNumber = null
            val loadingVisibility = LoadingVisibility(false)
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.loadingState.value = loadingVisibility
            } else {
                viewModel.loadingState.postValue(loadingVisibility)
            }
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.codeSent.value = true
            } else {
                viewModel.codeSent.postValue(true)
            }
        }

        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            // Runs in a coroutine because getting the token suspends on two Firebase tasks in a
            // row.
            viewModel.launch {
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.resendTimer.value = 0
                } else {
                    viewModel.resendTimer.postValue(0)
                }
                when (val result = viewModel.getFirebaseIdToken(phoneAuthCredential)) {
                    is String -> {
                        // The token goes into AuthStateHolder.phoneNumber, and the session-expired
                        // branch below reads it back from there.
                        AuthStateHolder.phoneNumber = result
                        viewModel.handleVerifiedPhone(context, idToken = result)
                    }
                    is Exception -> {
                        logErrorWithThrowable(result)
                        // On session expiry, a token kept from an earlier success is reused
                        // instead of counting the attempt as a failure.
                        if (result is FirebaseAuthException
                            && result.errorCode == "ERROR_SESSION_EXPIRED"
                            && !AuthStateHolder.phoneNumber.isNullOrEmpty()
                        ) {
                            viewModel.handleVerifiedPhone(
                                context,
                                idToken = AuthStateHolder.phoneNumber
                            )
                        } else {
                            AuthStateHolder.clearFields()
                            // Recorded before any fallback, so the cause is kept even if the next
                            // send-code type succeeds.
                            viewModel.lastFirebaseError = AuthCodeError(
                                "Firebase".lowercase(Locale.ROOT),
                                (result as? FirebaseAuthException)?.errorCode ?: result::class.java.simpleName,
                                result.message
                            )
                            // Tries the next send-code type first. onError runs only when none is
                            // left.
                            if (viewModel.selectNextSendCodeTypeOf()) {
                                viewModel.resendCode(context, viewModel.authResult)
                            } else {
                                onError(result)
                            }
                        }
                    }
                    else -> onError(null)
                }
            }
        }

        override fun onVerificationFailed(exception: FirebaseException) {
            logErrorWithThrowable(exception)
            AuthStateHolder.clearFields()
            // "Firebase".lowercase(Locale.ROOT) always gives "firebase" whatever the device
            // locale. Non-auth exceptions use their class name as the code.
            viewModel.lastFirebaseError = AuthCodeError(
                "Firebase".lowercase(Locale.ROOT),
                (exception as? FirebaseAuthException)?.errorCode ?: exception::class.java.simpleName,
                exception.message
            )
            if (Looper.getMainLooper().isCurrentThread) {
                viewModel.resendTimer.value = 0
            } else {
                viewModel.resendTimer.postValue(0)
            }
            // If another send-code type is available, the code is resent that way and the failure
            // UI below is skipped.
            if (viewModel.selectNextSendCodeTypeOf()) {
                viewModel.resendCode(context, viewModel.authResult)
            } else {
                val loadingVisibility = LoadingVisibility(false)
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.loadingState.value = loadingVisibility
                } else {
                    viewModel.loadingState.postValue(loadingVisibility)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.errorMessage.value = null
                } else {
                    viewModel.errorMessage.postValue(null)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.resendTimer.value = 0
                } else {
                    viewModel.resendTimer.postValue(0)
                }
                // The exception text is shown as HTML, so markup in it is rendered.
                val html = StringExtension.fromHtml(viewModel.getExceptionMessage(exception))
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.messageHtml.value = html
                } else {
                    viewModel.messageHtml.postValue(html)
                }
                val types = if (viewModel.authTypes.isNotEmpty()) viewModel.authTypes else emptyList()
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.sendCodeTypes.value = types
                } else {
                    viewModel.sendCodeTypes.postValue(types)
                }
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.codeSent.value = false
                } else {
                    viewModel.codeSent.postValue(false)
                }
                // Re-enables retry only after every fallback is used up.
                if (Looper.getMainLooper().isCurrentThread) {
                    viewModel.retryEnabledLiveData.value = true
                } else {
                    viewModel.retryEnabledLiveData.postValue(true)
                }
            }
        }
    }
}
