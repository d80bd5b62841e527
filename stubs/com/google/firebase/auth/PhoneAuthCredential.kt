// Stand-in for Firebase Auth's PhoneAuthCredential: a verification id and the code the user typed.
package com.google.firebase.auth

class PhoneAuthCredential internal constructor(
    val verificationId: String,
    val smsCode: String
)
