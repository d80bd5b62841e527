/*
 * Builds Google Pay request JSON from string parameters and uses it to check whether payment is
 * possible and to open the payment sheet. Both JSON builders read the gateway, merchant ID, auth
 * methods and card networks from the parameter provider on every call, so changed values take
 * effect on the next request. A single PaymentsClient is created lazily on first use and kept in a
 * field for every later call. isReadyToPay wraps the client's callback-based task in a coroutine,
 * while loadPaymentData hands the raw Task back to the caller.
 */
package googlepay

import android.content.Context
import javax.inject.Inject
import app.parameters.StringParameterProvider
import app.phone.AppUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Клиент Google Pay
 */
class GooglePayManager @Inject constructor(private val getStringSystemParameterUseCase: StringParameterProvider) {
    /** Клиент Google Pay */
    private var paymentsClient: PaymentsClient? = null

    /**
     * Создание клиента Google Pay
     */
    private fun createPaymentsClient(context: Context): PaymentsClient {
        // The environment is fixed to production here, so this client never talks to the test
        // environment.
        val options = Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()

        return Wallet.getPaymentsClient(context, options)
    }

    /**
     * Конфигурация способов оплаты
     */
    private fun buildPaymentMethodsJson(): String {
        // The four keys read here are the same four that buildPaymentDataJson reads, so both
        // requests describe the same card method.
        val gateway = getStringSystemParameterUseCase.getString("GOOGLE_PAY_GATEWAY")
        val gatewayMerchantId =
            getStringSystemParameterUseCase.getString("GOOGLE_PAY_GATEWAY_MERCHANT_ID")
        val allowedAuthMethods =
            getStringSystemParameterUseCase.getString("GOOGLE_PAY_ALLOWED_AUTH_METHODS")
        val allowedCardNetworks =
            getStringSystemParameterUseCase.getString("GOOGLE_PAY_ALLOWED_CARD_NETWORKS")

        // Auth methods and card networks are pasted raw between the brackets, so the parameter
        // must already hold JSON array items such as quoted, comma-separated names. Gateway values
        // are pasted inside quotes and must not contain quotes themselves.
        return """
            {
              "allowedPaymentMethods": [
                {
                  "parameters": {
                    "allowedAuthMethods": [
                      %ALLOWED_AUTH_METHODS%
                    ],
                    "allowedCardNetworks": [
                      %ALLOWED_CARD_NETWORKS%
                    ]
                  },
                  "tokenizationSpecification": {
                    "parameters": {
                      "gateway": "%GATEWAY%",
                      "gatewayMerchantId": "%GATEWAY_MERCHANT_ID%"
                    },
                    "type": "PAYMENT_GATEWAY"
                  },
                  "type": "CARD"
                }
              ],
              "apiVersion": 2,
              "apiVersionMinor": 0
            }
        """.trimIndent()
            .replace("%GATEWAY%", gateway)
            .replace("%GATEWAY_MERCHANT_ID%", gatewayMerchantId)
            .replace("%ALLOWED_AUTH_METHODS%", allowedAuthMethods)
            .replace("%ALLOWED_CARD_NETWORKS%", allowedCardNetworks)
    }

    /**
     * Конфигурация способов оплаты c параметрами транзакции
     */
    private fun buildPaymentDataJson(countryCode: String, currencyCode: String): String {
        val gateway = getStringSystemParameterUseCase.getString("GOOGLE_PAY_GATEWAY")
        val gatewayMerchantId =
            getStringSystemParameterUseCase.getString("GOOGLE_PAY_GATEWAY_MERCHANT_ID")
        val allowedAuthMethods =
            getStringSystemParameterUseCase.getString("GOOGLE_PAY_ALLOWED_AUTH_METHODS")
        val allowedCardNetworks =
            getStringSystemParameterUseCase.getString("GOOGLE_PAY_ALLOWED_CARD_NETWORKS")

        // Codes are uppercased first, so a country code of "ru" becomes "RU". With
        // totalPriceStatus NOT_CURRENTLY_KNOWN, no price field is sent.
        return """
            {
              "transactionInfo": {
                "countryCode": "%COUNTRY_CODE%",
                "currencyCode": "%CURRENCY_CODE%",
                "totalPriceStatus": "NOT_CURRENTLY_KNOWN"
              },
              "allowedPaymentMethods": [
                {
                  "parameters": {
                    "allowedAuthMethods": [
                      %ALLOWED_AUTH_METHODS%
                    ],
                    "allowedCardNetworks": [
                      %ALLOWED_CARD_NETWORKS%
                    ]
                  },
                  "tokenizationSpecification": {
                    "parameters": {
                      "gateway": "%GATEWAY%",
                      "gatewayMerchantId": "%GATEWAY_MERCHANT_ID%"
                    },
                    "type": "PAYMENT_GATEWAY"
                  },
                  "type": "CARD"
                }
              ],
              "apiVersion": 2,
              "apiVersionMinor": 0
            }
        """.trimIndent()
            .replace("%COUNTRY_CODE%", countryCode.uppercase())
            .replace("%CURRENCY_CODE%", currencyCode.uppercase())
            .replace("%GATEWAY%", gateway)
            .replace("%GATEWAY_MERCHANT_ID%", gatewayMerchantId)
            .replace("%ALLOWED_AUTH_METHODS%", allowedAuthMethods)
            .replace("%ALLOWED_CARD_NETWORKS%", allowedCardNetworks)
    }

    /**
     * Проверка возможности оплаты Google Pay
     */
    suspend fun isReadyToPay(context: Context): Boolean = suspendCoroutine { continuation ->
        if (AppUtils.isGooglePlayServicesAvailable(context)) {
            // The JSON is built only when the services check passes, so the parameters are not
            // read on the false path.
            val isReadyToPayRequest = IsReadyToPayRequest.fromJson(buildPaymentMethodsJson())
            getPaymentsClient(context)
                .isReadyToPay(isReadyToPayRequest)
                .addOnCompleteListener(IsReadyCallback(continuation))
        } else {
            // This branch resumes immediately with false and never creates a client.
            continuation.resume(false)
        }
    }

    /**
     * Отображение окна выбора способа оплаты
     */
    fun loadPaymentData(
        context: Context,
        countryCode: String,
        currencyCode: String
    ): Task<PaymentData> {
        // Each call rebuilds the JSON, so the country and currency passed in apply only to this
        // request.
        val paymentDataRequest =
            PaymentDataRequest.fromJson(buildPaymentDataJson(countryCode, currencyCode))

        // The caller receives the Task unawaited and must handle its completion or failure itself.
        return getPaymentsClient(context).loadPaymentData(paymentDataRequest)
    }

    /**
     * Создание или получение клиента Google Pay
     */
    private fun getPaymentsClient(context: Context): PaymentsClient {
        // The Context from the first call builds the client, and the contexts passed to later
        // calls are ignored.
        paymentsClient = paymentsClient ?: createPaymentsClient(context)

        return paymentsClient!!
    }

    /**
     * Наименование менеджера оплаты
     */
    fun getName(): String = "GooglePay"

    /**
     * Callback проверки возможности оплаты Google Pay
     */
    private class IsReadyCallback<TResult>(private val continuation: Continuation<Boolean>) :
        OnCompleteListener<TResult> {
        /**
         * The coroutine is resumed exactly once, here, because the listener runs once per task
         * completion.
         */
        override fun onComplete(task: Task<TResult>) {
            // Because && short-circuits, the result is read only after a successful task. A failed
            // task, a false result, or any non-Boolean result yields false.
            val isPaymentAllowed = task.isSuccessful && task.result == true

            continuation.resume(isPaymentAllowed)
        }
    }

    companion object
}
