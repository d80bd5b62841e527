// Stand-in for Google Pay's PaymentData: the payment JSON, carried in a result Intent as a string extra.
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData internal constructor(private val json: String) {
    fun toJson(): String = json

    internal fun putIntoIntent(intent: Intent): Intent = intent.putExtra(EXTRA_PAYMENT_DATA, json)

    companion object {
        private const val EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(data: Intent): PaymentData? =
            data.getStringExtra(EXTRA_PAYMENT_DATA)?.let { PaymentData(it) }
    }
}
