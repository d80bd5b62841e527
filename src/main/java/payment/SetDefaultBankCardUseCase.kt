package payment

import Oc.a_2
import app.network.BaseResponseDto
import app.ticket.source.TicketDataSource
import result.Result

class SetDefaultBankCardUseCase(
    paymentMethodsRepositoryLazy: a_2<TicketDataSource>,
) {

    private val paymentMethodsRepository: TicketDataSource by lazy { paymentMethodsRepositoryLazy.get() }

    suspend fun setDefaultBankCard(bankCardId: Int, token: Long?): Result<BaseResponseDto> {
        val response = paymentMethodsRepository.fetchMessages(bankCardId, token)

        // Only success == true counts; a null response, or success false or null, fails with the
        // response message, which may be null.
        return if (response != null && response.success == true) {
            Result.success(response)
        } else {
            Result.failure(Exception(response?.message))
        }
    }

}
