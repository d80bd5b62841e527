package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toPreference
import app.payment2.AcquiringInfo
import app.result.Result
import app.ticket.source.TicketDataSource

class DeleteBankCardUseCase @Inject constructor(
    paymentMethodsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    /**
     * Removes the card binding from the account. A null response gives a failure without a cause;
     * otherwise PreferenceMapper converts it into AcquiringInfo.
     */
    suspend fun deleteBankCard(accountId: Int, bindingId: Long?): Result<AcquiringInfo> {
        val response = paymentMethodsRepository.deleteBankCard(accountId, bindingId)

        return response?.let { Result.success(response.toPreference()) } ?: Result.failure()
    }

}
