package payment

import Oc.a_2
import mapping2.PreferenceMapper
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
        return response?.let { Result.success(PreferenceMapper.toPreference(response)) } ?: Result.failure()
    }

}
