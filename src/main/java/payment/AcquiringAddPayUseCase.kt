package payment

import Oc.a_2
import mapping2.toPreference
import app.payment2.AcquiringInfo
import app.ticket.source.TicketDataSource
import result.Result

class AcquiringAddPayUseCase(
    paymentMethodsRepositoryLazy: a_2<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    suspend fun addPay(requestId: String, orderId: String): Result<AcquiringInfo> {
        val response = paymentMethodsRepository.addPay(requestId, orderId)

        // A null response gives a failure with no cause; otherwise PreferenceMapper converts it
        // into AcquiringInfo.
        return response?.let { Result.success(response.toPreference()) } ?: Result.failure()
    }

}
