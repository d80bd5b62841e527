package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toSettings
import app.payment2.AccountMovement
import app.result.Result
import app.ticket.source.TicketDataSource

class GetAccountMovementsUseCase @Inject constructor(
    paymentMethodsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    /**
     * The movements of the account, mapped through SettingsMapper. A null response gives a
     * failure without a cause.
     */
    suspend fun getAccountMovements(accountId: Int): Result<List<AccountMovement>> {
        val response = paymentMethodsRepository.getAccountMovements(accountId)

        return response?.let { movements -> Result.success(movements.map { it.toSettings() }) } ?: Result.failure()
    }

}
