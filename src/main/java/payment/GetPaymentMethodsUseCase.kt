/*
 * Exposes the stored payment method list from the ticket data source as a Flow, mapping each
 * stored entry to a PaymentMethod.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import mapping2.toAccount
import app.payment2.PaymentMethod
import app.ticket.source.TicketDataSource

class GetPaymentMethodsUseCase @Inject constructor(
    paymentsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val paymentsRepository: TicketDataSource by lazy { paymentsRepositoryLazy.get() }

    fun getPaymentMethods(): Flow<List<PaymentMethod>> {
        return paymentsRepository.get()
            .map { it.orEmpty().map { account -> account.toAccount() } }
    }

}
