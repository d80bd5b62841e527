// Stand-in for Firebase Auth: phone sign-in is not available here, so every sign-in fails and no user is ever signed in.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    @Volatile
    private var languageCode: String? = null

    fun setLanguageCode(languageCode: String) {
        this.languageCode = languageCode
    }

    // No verification ever succeeds here, so no credential is valid.
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> =
        Tasks.forException(
            FirebaseAuthInvalidCredentialsException(
                "ERROR_INVALID_VERIFICATION_CODE",
                "The verification code is not valid"
            )
        )

    fun signOut() {}

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
