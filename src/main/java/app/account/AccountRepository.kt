package app.account

import app.dto.AccountDto
import app.dto.TopUpMethodDto
import kotlinx.coroutines.flow.StateFlow

interface AccountRepository {
    val account: StateFlow<AccountDto?>
    /**
     * A null list and null entries are accepted, matching what observeAccounts emits.
     */
    suspend fun saveAccounts(accounts: List<TopUpMethodDto?>?)

    suspend fun saveAccount(account: AccountDto?)
    fun observeAccounts(): StateFlow<List<TopUpMethodDto?>?>
}
