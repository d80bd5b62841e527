/*
 * Fetches replenishment info from the ticket data source and wraps it, mapped by toContact, in a
 * Result.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toContact
import app.payment2.ReplenishmentInfo
import app.ticket.source.TicketDataSource
import app.result.Result

class GetReplenishmentInfoUseCase @Inject constructor(
    paymentMethodsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    suspend fun getReplenishmentInfo(): Result<ReplenishmentInfo> {
        val carDto = paymentMethodsRepository.getReplenishmentInfo()

        // A null answer becomes Result.failure() with no argument, so callers must handle failure
        // without a cause.
        return carDto?.let { Result.success(it.toContact()) } ?: Result.failure()
    }

}
