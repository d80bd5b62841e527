/*
 * Sends a cancel-penalty status for a trip to the remote source and reports the outcome as a
 * Result that carries Unit on success.
 */
package app.trip.usecase

import dagger.Lazy
import javax.inject.Inject
import app.city.data.CityRemoteSource
import app.network.BaseResponseDto
import app.result.Result

class SetTripCancelPenaltyUseCase @Inject constructor(repositoryLazy: Lazy<CityRemoteSource>) {

    private val repository by lazy { repositoryLazy.get() }

    suspend operator fun invoke(id: Long, status: String?): Result<*> {
        // A null status is sent as an empty string.
        val response: BaseResponseDto? = repository.setTripCancelPenalty(id, status ?: "")
        if (response?.success == true) {
            return Result.Success(Unit)
        } else {
            return Result.Failure(Throwable(response?.message))
        }
    }
}
