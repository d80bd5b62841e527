/*
 * Keeps the latest account and top-up method list in memory as state flows, both null until saved.
 * Writers emit new values, and readers get read-only views that replay the current value.
 */
package account.data

import app.account.AccountRepository
import javax.inject.Inject
import app.calsavo.dto.CalsavoAccountDto
import app.calsavo.dto.CalsavoTopUpMethodDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalAccountCache @Inject constructor() : AccountRepository {
    private val account = MutableStateFlow<CalsavoAccountDto?>(null)
    private val items = MutableStateFlow<List<CalsavoTopUpMethodDto>?>(null)

    /**
     * Exposes the saved top-up method list, not the account.
     */
    override fun observeAccounts() = items.asStateFlow()

    override suspend fun saveAccounts(list: List<CalsavoTopUpMethodDto>?) {
        items.emit(list)
    }

    override suspend fun saveAccount(account: CalsavoAccountDto?) {
        // A null argument clears the stored account; otherwise the value stored is the result of
        // copy(), not the passed instance.
        this.account.emit(account?.copy())
    }

    override fun getAccount() = account.asStateFlow()
}
