package app.account

import app.dto.AccountDto
import app.dto.TopUpMethodDto
import app.flow.N_2

interface AccountRepository {
    val account: N_2<AccountDto?>
    /**
     * A null list and null entries are accepted, matching what observeAccounts emits.
     */
    suspend fun saveAccounts(accounts: List<TopUpMethodDto?>?)

    suspend fun saveAccount(account: AccountDto?)
    fun observeAccounts(): N_2<List<TopUpMethodDto?>?>
}
