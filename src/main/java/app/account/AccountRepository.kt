/*
 * Declares storage for one account and its top-up method list, each exposed as a StateFlow that
 * observers can collect.
 */
package app.account

import app.calsavo.dto.CalsavoAccountDto as AccountDto
import app.calsavo.dto.CalsavoTopUpMethodDto as TopUpMethodDto
import kotlinx.coroutines.flow.StateFlow

interface AccountRepository {
    fun getAccount(): StateFlow<AccountDto?>
    /**
     * A null list is accepted, matching what observeAccounts emits.
     */
    suspend fun saveAccounts(accounts: List<TopUpMethodDto>?)

    /**
     * Null is accepted here too, matching the nullable value that getAccount emits.
     */
    suspend fun saveAccount(account: AccountDto?)
    fun observeAccounts(): StateFlow<List<TopUpMethodDto>?>
}
