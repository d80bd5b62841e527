/*
 * Asks the ticket data source to make a bank card the default and returns the raw response only
 * when it reports success.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import app.network.BaseResponseDto
import app.ticket.source.TicketDataSource
import app.result.Result

class SetDefaultBankCardUseCase @Inject constructor(
    paymentMethodsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    suspend fun setDefaultBankCard(bankCardId: Int, token: Long?): Result<BaseResponseDto> {
        val response = paymentMethodsRepository.setDefaultBankCard(bankCardId, token)

        // success must be exactly true; a false or null flag counts as failure.
        return if (response != null && response.success == true) {
            Result.success(response)
        } else {
            // With no response at all, the exception has a null message.
            Result.failure(Exception(response?.message))
        }
    }

}
