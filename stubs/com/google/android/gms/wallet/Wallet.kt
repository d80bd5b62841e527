// Stand-in for Google Pay's Wallet entry point. No payment is possible unless a test's own call to setTestPayment supplies one.
package com.google.android.gms.wallet

import android.content.Context

object Wallet {
    @Volatile
    internal var testPaymentJson: String? = null

    @JvmStatic
    fun getPaymentsClient(context: Context, options: WalletOptions): PaymentsClient =
        PaymentsClient(options.environment)

    /**
     * For tests only: with a payment JSON the client reports ready to pay and the payment sheet
     * returns that payment; null restores the default, not ready to pay.
     */
    @JvmStatic
    fun setTestPayment(paymentDataJson: String?) {
        testPaymentJson = paymentDataJson
    }

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION

            fun setEnvironment(environment: Int): Builder {
                this.environment = environment
                return this
            }

            fun build(): WalletOptions = WalletOptions(environment)
        }
    }
}
