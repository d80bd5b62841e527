// Stand-in for Google Pay's PaymentsClient: not ready to pay, and no payment sheet, unless a test has set a payment through Wallet.setTestPayment.
package com.google.android.gms.wallet

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PaymentsClient internal constructor(private val environment: Int) {

    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> =
        Tasks.forResult(Wallet.testPaymentJson != null)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        val json = Wallet.testPaymentJson
            ?: return Tasks.forException(IllegalStateException("Google Pay is not available"))
        return Tasks.forResult(PaymentData(json))
    }
}
