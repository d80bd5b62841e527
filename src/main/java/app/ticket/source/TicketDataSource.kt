package app.ticket.source

import app.dto4.AccountDto
import app.dto4.AccountMovementDto
import app.dto4.AcquiringResponseDto
import app.dto4.ReplenishmentInfoDto
import app.network.BaseResponseDto
import kotlinx.coroutines.flow.StateFlow

interface TicketDataSource {

    fun deleteMessage(messageId: Int)

    suspend fun loadSettings(): AcquiringResponseDto

    /**
     * A null amount is passed through as is. The response may also be null.
     */
    suspend fun payOrder(orderId: Int, amount: Long?): AcquiringResponseDto?

    fun getToken(): String

    fun setToken(token: String)

    suspend fun createAcquiring(paymentSystem: String, cardToken: String): AcquiringResponseDto

    suspend fun getSession(): ReplenishmentInfoDto

    /**
     * The emitted list may be null as well as empty.
     */
    fun get(): StateFlow<List<AccountDto>?>

    fun saveTickets(list: List<AccountDto>)

    /**
     * Every filter, and each element of the filter lists, may be null. The result may be null
     * rather than empty.
     */
    suspend fun searchAccounts(
        accountId: Long?,
        paymentTypeIds: List<Int?>?,
        paymentSystems: List<String?>?
    ): List<AccountDto>?

    suspend fun fetchMessages(orderId: Int, groupId: Long?): BaseResponseDto

    fun getUnreadCount(): Int

    suspend fun fetchMovements(lastMovementId: Int): List<AccountMovementDto>
}
