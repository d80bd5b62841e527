package payment

import dagger.Lazy
import javax.inject.Inject
import app.payment2.PaymentMethod
import app.result.Result

class GetCachedPaymentMethodByTypeUseCase @Inject constructor(
    getCachedPaymentMethodsUseCaseLazy: Lazy<GetCachedPaymentMethodsUseCase>,
) {

    private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase by lazy { getCachedPaymentMethodsUseCaseLazy.get() }

    /**
     * The first cached method of this type, compared without regard to case.
     */
    fun findPaymentMethodByType(type: String?): Result<PaymentMethod> {
        val methods = (getCachedPaymentMethodsUseCase.getCachedPaymentMethods() as? Result.Success)?.data.orEmpty()
        val method = methods.firstOrNull { type != null && it.type.equals(type, ignoreCase = true) }
        return method?.let { Result.Success(it) } ?: Result.Failure(null)
    }
}
