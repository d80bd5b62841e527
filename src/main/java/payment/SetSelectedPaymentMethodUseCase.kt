/*
 * Stores the chosen payment method id and token in the ticket data source.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import app.ticket.source.TicketDataSource

class SetSelectedPaymentMethodUseCase @Inject constructor(
    paymentMethodsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    fun setSelectedPaymentMethod(id: Int?, token: String?) {
        // A null id is stored as 0 and a null token as "", which GetSelectedPaymentMethodUseCase
        // reads back as no token.
        paymentMethodsRepository.deleteMessage(id ?: 0)
        paymentMethodsRepository.setToken(token ?: "")
    }
}
