package com.priravik.priravik.domain.interactor

/**
 * Signs the user out and clears what the signed-out account left behind.
 */
interface LogoutInteractor {
    suspend fun logout()
}
