/*
 * Asks the ticket data source to create an Alfa binding and wraps the mapped answer in a Result.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toPreference
import app.payment2.AcquiringInfo
import app.ticket.source.TicketDataSource
import app.result.Result

class AlfaCreateBindingUseCase @Inject constructor(
    paymentMethodsRepositoryLazy: Lazy<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    suspend fun createAlfaBinding(): Result<AcquiringInfo> {
        val response = paymentMethodsRepository.alfaCreateBinding()

        // A null response gives Result.failure() with no argument; a non-null one is mapped to
        // AcquiringInfo by toPreference.
        return response?.let { Result.success(response.toPreference()) } ?: Result.failure()
    }

}
