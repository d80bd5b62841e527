/*
 * Gives a token string directly and fetches a PushTokenDto wrapped in Result.
 */
package app.contract

import app.push.dto.PushTokenDto

interface RemoteResultSource {
    fun getToken(): String
    suspend fun fetchResult(): Result<PushTokenDto>
}
