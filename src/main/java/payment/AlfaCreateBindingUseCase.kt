package payment

import Oc.a_2
import mapping2.toPreference
import app.payment2.AcquiringInfo
import app.ticket.source.TicketDataSource
import result.Result

class AlfaCreateBindingUseCase(
    paymentMethodsRepositoryLazy: a_2<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    suspend fun createAlfaBinding(): Result<AcquiringInfo> {
        val response = paymentMethodsRepository.loadSettings()

        // A null response gives a failure without a cause; otherwise PreferenceMapper converts it
        // into AcquiringInfo.
        return response?.let { Result.success(response.toPreference()) } ?: Result.failure()
    }

}
