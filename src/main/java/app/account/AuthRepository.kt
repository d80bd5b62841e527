package app.account

import app.dto.AccountDto
import app.dto.TopUpMethodsListDto

/**
 * Every call suspends and may return null instead of a value.
 */
interface AuthRepository {
    suspend fun signIn(login: String, password: String): AccountDto?

    suspend fun fetchAccount(refresh: Boolean): AccountDto?

    suspend fun fetchStatus(): TopUpMethodsListDto?
}
