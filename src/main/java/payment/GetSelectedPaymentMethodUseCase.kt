/*
 * Reads the stored selected id and token from the ticket data source and hands both to
 * GetCachedPaymentMethodByIdUseCase to look up the matching payment method. It is not suspending,
 * so both reads and the lookup run on the caller's thread.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import app.payment2.PaymentMethod
import app.ticket.source.TicketDataSource
import app.result.Result

class GetSelectedPaymentMethodUseCase @Inject constructor(
    paymentMethodsRepositoryLazy: Lazy<TicketDataSource>,
    getCachedPaymentMethodByIdUseCaseLazy: Lazy<GetCachedPaymentMethodByIdUseCase>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }
    private val cachedPaymentMethodByIdUseCase: GetCachedPaymentMethodByIdUseCase by lazy { getCachedPaymentMethodByIdUseCaseLazy.get() }

    fun getSelectedPaymentMethod(): Result<PaymentMethod> {
        // The selected id is read through getUnreadCount, the call paired here with the stored
        // selection.
        val selectedAccountId = paymentMethodsRepository.getUnreadCount()
        // An empty token is passed on as null, so an empty string written by
        // SetSelectedPaymentMethodUseCase means no token.
        val selectedAccountToken = paymentMethodsRepository.getToken().takeIf { it.isNotEmpty() }

        return cachedPaymentMethodByIdUseCase.findPaymentMethodById(selectedAccountId, selectedAccountToken)
    }

}
