/*
 * Loads cancel reasons for a trip from the user remote source and returns Success with the
 * response mapped by toSettings when the response reports success.
 */
package app.trip.usecase

import dagger.Lazy
import javax.inject.Inject
import app.city.data.UserCityRemoteSource
import app.domain.TripCancelReasonsInfo
import app.mapping2.toSettings
import app.result.Result

class GetTripCancelReasonsUseCase @Inject constructor(tripCancelReasonRepositoryLazy: Lazy<UserCityRemoteSource>) {

    private val repository by lazy { tripCancelReasonRepositoryLazy.get() }

    suspend operator fun invoke(id: Long): Result<TripCancelReasonsInfo> {
        val response = repository.getTripCancelReasons(id)
        if (response?.success == true) {
            return Result.Success(response.toSettings())
        } else {
            // A null response yields an Exception whose message is null.
            return Result.Failure(Exception(response?.message))
        }
    }

}
