/*
 * Process-wide holder for phone sign-in state: the number, verification id, resend token and SMS
 * code.
 */
package app.auth

import com.google.firebase.auth.PhoneAuthProvider

object AuthStateHolder {
    @Volatile
    var phoneNumber: String? = null
    @Volatile
    var verificationId: String? = null
    @Volatile
    var forceResendingToken: PhoneAuthProvider.ForceResendingToken? = null
    @Volatile
    var smsCode: String? = null

    /**
     * Every flag defaults to true, so a bare call nulls all four fields; clearFields(phoneNumber =
     * false) keeps only the number.
     */
    fun clearFields(
        forceResendingToken: Boolean = true,
        verificationId: Boolean = true,
        smsCode: Boolean = true,
        phoneNumber: Boolean = true
    ) {
        if (forceResendingToken) this.forceResendingToken = null
        if (verificationId) this.verificationId = null
        if (smsCode) this.smsCode = null
        if (phoneNumber) this.phoneNumber = null
    }
}
