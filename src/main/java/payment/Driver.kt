/*
 * Resolves which payment method to use. It tries the cached method for the given id, then the
 * saved selected method, then the cached lookup of id 0 with guid "Cash". Both use cases come from
 * injected Providers and are fetched lazily, at most once each, on first use.
 */
package payment

import javax.inject.Provider
import javax.inject.Inject
import app.payment2.PaymentMethod
import app.result.Result

class PaymentMethodResolver @Inject constructor(
    getCachedPaymentMethodByIdUseCaseLazy: Provider<GetCachedPaymentMethodByIdUseCase>,
    getSavedPaymentMethodUseCaseLazy: Provider<GetSelectedPaymentMethodUseCase>
)
{
    /**
     * Kotlin lazy is synchronized by default, so provider.get() runs once even when first calls
     * race.
     */
    private val cachedUseCaseLazy: Lazy<GetCachedPaymentMethodByIdUseCase> = lazy {

        provideCachedUseCase(getCachedPaymentMethodByIdUseCaseLazy)
    }

    private val savedUseCaseLazy: Lazy<GetSelectedPaymentMethodUseCase> = lazy {

        provideSavedUseCase(getSavedPaymentMethodUseCaseLazy)
    }

    private fun provideCachedUseCase(provider: Provider<GetCachedPaymentMethodByIdUseCase>): GetCachedPaymentMethodByIdUseCase {

        return provider.get()
    }

    private fun getCachedUseCase() = cachedUseCaseLazy.value

    private fun getSavedUseCase() = savedUseCaseLazy.value

    private fun provideSavedUseCase(provider: Provider<GetSelectedPaymentMethodUseCase>): GetSelectedPaymentMethodUseCase {

        return provider.get()
    }

    fun choosePaymentMethod(paymentMethodId: Int?, paymentMethodGuid: String?): Result<PaymentMethod> {

        // A null id skips the cached lookup; the guid alone never triggers it.
        val paymentMethodResult = if (paymentMethodId != null) {

            getCachedUseCase().findPaymentMethodById(paymentMethodId, paymentMethodGuid)
        }
        else {

            null
        }
        // Any non-success, including the null from a missing id, falls through to the saved
        // method.
        if (paymentMethodResult is Result.Success) {

            return paymentMethodResult
        }
        else {

            // Queried only after the id lookup failed; if this also fails, the final cash lookup
            // is returned as it is, so callers can still receive a non-success.
            val savedPaymentMethodResult = getSavedUseCase().getSelectedPaymentMethod()

            // Falls back to the cash payment method
            return savedPaymentMethodResult as? Result.Success 
                ?: getCachedUseCase().findPaymentMethodById(0, "Cash")
        }
    }

    /**
     * getById and getPaymentMethod are aliases with the same fallback chain.
     */
    fun getById(paymentMethodId: Int?, paymentMethodGuid: String?) = choosePaymentMethod(paymentMethodId, paymentMethodGuid)

    fun getPaymentMethod(paymentMethodId: Int?, paymentMethodGuid: String?) = choosePaymentMethod(paymentMethodId, paymentMethodGuid)
}
