// Stand-in for Firebase Auth's PhoneAuthProvider: phone verification is not available here, so each one fails and the app falls back to its other code channels.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApiNotAvailableException
import com.google.firebase.FirebaseException

class PhoneAuthProvider private constructor() {

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)

        abstract fun onVerificationFailed(exception: FirebaseException)

        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}

        open fun onCodeAutoRetrievalTimeOut(verificationId: String) {}
    }

    companion object {
        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val callbacks = options.callbacks ?: return
            // Answers on the main thread, as the service does, never from inside this call.
            Handler(Looper.getMainLooper()).post {
                callbacks.onVerificationFailed(
                    FirebaseApiNotAvailableException("Phone verification is not available")
                )
            }
        }

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
            PhoneAuthCredential(verificationId, smsCode)
    }
}
