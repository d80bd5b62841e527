package payment

import dagger.Lazy
import javax.inject.Inject
import app.payment2.PaymentMethod
import app.result.Result

class GetCachedPaymentMethodByIdUseCase @Inject constructor(
    getCachedPaymentMethodsUseCaseLazy: Lazy<GetCachedPaymentMethodsUseCase>,
) {

    private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase by lazy { getCachedPaymentMethodsUseCaseLazy.get() }

    /**
     * The cached method with this id (a null id counts as 0). A token, when given, must name the
     * method's type as well, so id 0 with "Cash" finds the cash method.
     */
    fun findPaymentMethodById(id: Int, token: String?): Result<PaymentMethod> {
        val methods = (getCachedPaymentMethodsUseCase.getCachedPaymentMethods() as? Result.Success)?.data.orEmpty()
        val method = methods.firstOrNull { (it.id ?: 0) == id && (token == null || it.type.equals(token, ignoreCase = true)) }
        return method?.let { Result.Success(it) } ?: Result.Failure(null)
    }
}
