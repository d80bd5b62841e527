/*
 * Contract for a data source covering messages, a token, acquiring payments and bank card
 * bindings, replenishment info, and a list of accounts. The account list is exposed as a StateFlow
 * that may be null, can be saved directly and can be fetched with optional filters. Most network
 * calls are suspend functions whose results may be null.
 */
package app.ticket.source

import app.dto4.AccountDto
import app.dto4.AccountMovementDto
import app.dto4.AcquiringResponseDto
import app.dto4.ReplenishmentInfoDto
import app.network.BaseResponseDto
import kotlinx.coroutines.flow.StateFlow

interface TicketDataSource {

    fun deleteMessage(messageId: Int)

    suspend fun alfaCreateBinding(): AcquiringResponseDto?

    /**
     * A null bindingId is passed through as is. The response may also be null.
     */
    suspend fun deleteBankCard(accountId: Int, bindingId: Long?): AcquiringResponseDto?

    fun getToken(): String

    fun setToken(token: String)

    suspend fun acquiringAddPay(sum: String, guid: String): AcquiringResponseDto?

    suspend fun getReplenishmentInfo(): ReplenishmentInfoDto?

    fun get(): StateFlow<List<AccountDto>?>

    fun saveTickets(list: List<AccountDto>)

    /**
     * The id, tariffs and types filters may each be null, and the fetched list may be null too.
     */
    suspend fun fetch(
        id: Long?,
        tariffs: List<Int>?,
        types: List<String>?
    ): List<AccountDto>?

    suspend fun setDefaultBankCard(accountId: Int, bindingId: Long?): BaseResponseDto?

    fun getUnreadCount(): Int

    suspend fun getAccountMovements(accountId: Int): List<AccountMovementDto>?
}
