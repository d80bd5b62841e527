/*
 * Pulls the payment token out of PaymentData by serialising it to JSON and parsing that with Gson
 * into the payment2 models.
 */
package payment2

import app.logging.logErrorWithSimpleNameAndThrowable
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson

fun PaymentData.getToken(): String {
    val json: String = toJson()
    return runCatching {
        val paymentInformation: PaymentInformation? = Gson().fromJson(
            json,
            PaymentInformation::class.java
        )
        // A null at any nesting level yields an empty string, the same result as a parse failure.
        paymentInformation?.paymentMethodData?.tokenizationData?.token ?: ""
    }.getOrElse { t ->
        this.logErrorWithSimpleNameAndThrowable("PaymentData.getToken error", t)
        ""
    }
}
