package payment

import dagger.Lazy
import javax.inject.Inject
import app.payment2.PaymentMethod
import app.result.Result
import app.storage.KeyValueStore

class GetCachedPaymentMethodsUseCase @Inject constructor(
    memoryRepositoryLazy: Lazy<KeyValueStore>,
) {

    private val memoryRepository: KeyValueStore by lazy { memoryRepositoryLazy.get() }

    /**
     * Reads the list that SavePaymentMethodsUseCase keeps under "PaymentMethods". Nothing saved,
     * or only an empty list saved (which removes the entry), gives a failure without a cause.
     */
    fun getCachedPaymentMethods(): Result<List<PaymentMethod>> {
        val methods = (memoryRepository.get("PaymentMethods") as? List<*>)?.filterIsInstance<PaymentMethod>()
        return if (methods.isNullOrEmpty()) Result.Failure(null) else Result.Success(methods)
    }

    fun getCached() = getCachedPaymentMethods()

    fun getPaymentMethods() = getCachedPaymentMethods()
}
