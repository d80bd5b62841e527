/*
 * Fetches the cancellation penalty for a trip and tariff from the remote source and returns
 * Success with the response mapped by toProfile against the trip id, or else a Failure with no
 * exception.
 */
package app.trip.usecase

import dagger.Lazy
import javax.inject.Inject
import app.city.data.CityRemoteSource
import app.domain.TripCancelPenaltyInfo
import app.mapping2.toProfile
import app.result.Result

class GetTripCancelPenaltyUseCase @Inject constructor(repositoryLazy: Lazy<CityRemoteSource>) {

    private val repository by lazy { repositoryLazy.get() }

    suspend operator fun invoke(id: Long, tariffId: String?): Result<TripCancelPenaltyInfo> {
        // A null tariffId is sent as an empty string.
        val response = repository.getTripCancelPenalty(id, tariffId ?: "")
        if (response?.success == true) {
            return Result.Success(response.toProfile(id))
        } else {
            return Result.Failure(null)
        }
    }
}
