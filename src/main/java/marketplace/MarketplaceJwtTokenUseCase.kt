/*
 * Fetches the next response from a lazily obtained MessageSource and returns its JWT, or a failure
 * carrying the response message.
 */
package marketplace

import app.push.source.MessageSource
import app.result.Result
import javax.inject.Inject
import javax.inject.Provider

class MarketplaceJwtTokenUseCase @Inject constructor(
    repositoryLazy: Provider<MessageSource>,
) {
    private val repository: MessageSource by lazy { repositoryLazy.get() }

    suspend fun getJwtToken(): Result<String> {
        val response = repository.fetchNext()
        if (response?.success == true && response.jwtToken != null) {
            return Result.Success(response.jwtToken!!)
        }

        // A null response yields an exception with a null message.
        return Result.Failure(Exception(response?.message))
    }
}
