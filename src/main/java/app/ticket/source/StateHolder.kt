/*
 * Contract for holding an account: update replaces it, and get exposes it as a flow that may emit
 * null.
 */
package app.ticket.source

import app.dto4.AccountDto
import kotlinx.coroutines.flow.Flow

interface StateHolder {

    fun update(account: AccountDto)

    fun get(): Flow<AccountDto?>

}
