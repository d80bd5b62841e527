// Stand-in for Firebase Auth's PhoneAuthOptions: holds what the login code sets for a phone verification.
package com.google.firebase.auth

import android.app.Activity
import java.util.concurrent.TimeUnit

class PhoneAuthOptions private constructor(
    internal val auth: FirebaseAuth,
    internal val phoneNumber: String?,
    internal val timeoutMillis: Long,
    internal val activity: Activity?,
    internal val forceResendingToken: PhoneAuthProvider.ForceResendingToken?,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks?
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var timeoutMillis = 0L
        private var activity: Activity? = null
        private var forceResendingToken: PhoneAuthProvider.ForceResendingToken? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { this.phoneNumber = phoneNumber }

        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = apply { timeoutMillis = unit.toMillis(timeout) }

        fun setActivity(activity: Activity): Builder = apply { this.activity = activity }

        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken): Builder =
            apply { forceResendingToken = token }

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions =
            PhoneAuthOptions(auth, phoneNumber, timeoutMillis, activity, forceResendingToken, callbacks)
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder(auth)
    }
}
