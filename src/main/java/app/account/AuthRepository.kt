/*
 * Declares suspending calls that create or fetch an account and fetch the top-up methods list,
 * each returning a nullable result.
 */
package app.account

import app.calsavo.dto.CalsavoAccountDto as AccountDto
import app.calsavo.dto.CalsavoTopUpMethodsListDto as TopUpMethodsListDto

interface AuthRepository {
    suspend fun createAccount(firstName: String, lastName: String): AccountDto?

    suspend fun fetchAccount(refresh: Boolean): AccountDto?

    suspend fun fetchStatus(): TopUpMethodsListDto?
}
