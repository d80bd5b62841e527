// Stand-in for Firebase Auth's user, sign-in result and ID token types. The sign-in stand-in never produces a user.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

abstract class FirebaseUser {
    abstract fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult>
}

interface AuthResult {
    val user: FirebaseUser?
}

class GetTokenResult(val token: String?)
