package payment

import dagger.Lazy
import javax.inject.Inject
import app.ticket.source.TicketDataSource
import app.storage.KeyValueStore

class ClearPaymentMethodsUseCase @Inject constructor(
    memoryRepositoryLazy: Lazy<KeyValueStore>,
    paymentsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val memoryRepository: KeyValueStore by lazy { memoryRepositoryLazy.get() }
    private val paymentsRepository: TicketDataSource by lazy { paymentsRepositoryLazy.get() }

    /**
     * Forgets the methods that SavePaymentMethodsUseCase stored, in the cache and the repository.
     */
    operator fun invoke() {
        memoryRepository.remove("PaymentMethods")
        paymentsRepository.saveTickets(emptyList())
    }
}
