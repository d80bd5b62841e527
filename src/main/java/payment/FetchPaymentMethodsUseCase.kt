package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toAccount
import app.payment2.PaymentMethod
import app.result.Result
import app.ticket.source.TicketDataSource
import kotlinx.coroutines.CancellationException

class FetchPaymentMethodsUseCase @Inject constructor(
    paymentsRepositoryLazy: Lazy<TicketDataSource>,
    savePaymentMethodsUseCaseLazy: Lazy<SavePaymentMethodsUseCase>,
) {

    private val paymentsRepository: TicketDataSource by lazy { paymentsRepositoryLazy.get() }

    private val savePaymentMethodsUseCase: SavePaymentMethodsUseCase by lazy { savePaymentMethodsUseCaseLazy.get() }

    /**
     * Asks the server for the payment methods of the trip and tariffs (null for the rider's own
     * list), filtered by the given types, and saves the answer as the current methods. A failed or
     * empty answer leaves the saved methods as they were.
     */
    suspend fun fetchPaymentMethods(id: Long?, tariffs: List<Int>?, types: List<String>?): Result<List<PaymentMethod>> {
        val accounts = try {
            paymentsRepository.fetch(id, tariffs, types)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.Failure(e)
        } ?: return Result.Failure(null)

        val methods = accounts.map { it.toAccount() }
        savePaymentMethodsUseCase.savePaymentMethods(methods)
        return Result.Success(methods)
    }

    suspend fun fetch(id: Long?, tariffs: List<Int>?, types: List<String>?) = fetchPaymentMethods(id, tariffs, types)
}
