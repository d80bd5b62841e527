package payment

import dagger.Lazy
import javax.inject.Inject
import app.payment2.PaymentMethod
import app.result.Result

class GetDefaultPaymentMethodUseCase @Inject constructor(
    getCachedPaymentMethodsUseCaseLazy: Lazy<GetCachedPaymentMethodsUseCase>,
) {

    private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase by lazy { getCachedPaymentMethodsUseCaseLazy.get() }

    /**
     * The rider's own account among the given methods: the first one marked owned.
     */
    fun findDefaultPaymentMethod(paymentMethods: List<PaymentMethod>): Result<PaymentMethod> {
        return paymentMethods.firstOrNull { it.owned }?.let { Result.Success(it) } ?: Result.Failure(null)
    }

    /**
     * The owned method among the cached ones; no cached list gives a failure.
     */
    fun getOwnedPaymentMethod(): Result<PaymentMethod> {
        val cached = getCachedPaymentMethodsUseCase.getCachedPaymentMethods()
        return if (cached is Result.Success) findDefaultPaymentMethod(cached.data) else Result.Failure(null)
    }

    fun execute() = getOwnedPaymentMethod()

    fun get() = getOwnedPaymentMethod()
}
