/*
 * Saves a new payment method list in two places: the key-value store under "PaymentMethods" and
 * the ticket data source. It then compares the new list with the one the data source held before,
 * so TryToAutoChangePaymentMethodUseCase can switch to a card method that gained cards.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toAccount
import mapping2.toAccountDto
import app.payment2.PaymentMethod
import app.ticket.source.TicketDataSource
import app.storage.KeyValueStore

class SavePaymentMethodsUseCase @Inject constructor(
    memoryRepositoryLazy: Lazy<KeyValueStore>,
    paymentsRepositoryLazy: Lazy<TicketDataSource>,

    tryToAutoChangePaymentMethodUseCaseLazy: Lazy<TryToAutoChangePaymentMethodUseCase>,
) {

    private val memoryRepository: KeyValueStore by lazy { memoryRepositoryLazy.get() }
    private val paymentsRepository: TicketDataSource by lazy { paymentsRepositoryLazy.get() }

    private val tryToAutoChangePaymentMethodUseCase: TryToAutoChangePaymentMethodUseCase by lazy { tryToAutoChangePaymentMethodUseCaseLazy.get() }

    fun savePaymentMethods(list: List<PaymentMethod>) {
        // An empty list removes the key instead of storing an empty list.
        if (list.isNotEmpty()) {
            memoryRepository.put("PaymentMethods", list)
        } else {
            memoryRepository.remove("PaymentMethods")
        }

        // This must be read before saveTickets so it still holds the previous list; read
        // afterwards, it would match the new list and the card comparison could never trigger.
        val mappedOldPaymentMethods = paymentsRepository.get().value.orEmpty().map { it.toAccount() }
        val mappedPaymentMethods = list.map { it.toAccountDto() }

        paymentsRepository.saveTickets(mappedPaymentMethods)

        // The previous list comes from the data source, not the key-value store, and the new list
        // is passed unmapped.
        tryToAutoChangePaymentMethodUseCase.tryToAutoChangePaymentMethod(mappedOldPaymentMethods, list)
    }

}
