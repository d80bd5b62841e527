/*
 * Fetches call contacts for an id through the lazily obtained cache DAO and turns the response
 * into a Result, mapping each call type with toConfig on success.
 */
package app.trip.usecase

import dagger.Lazy
import javax.inject.Inject
import app.city.data.CityCacheDao
import app.domain.CallContact
import app.mapping2.toConfig
import app.result.Result
import com.priravik.domain.model.trip.exception.DataNotAvailable

class GetCallContactsUseCase @Inject constructor(tripContactsRepositoryLazy: Lazy<CityCacheDao>) {

    private val repository by lazy { tripContactsRepositoryLazy.get() }

    suspend operator fun invoke(
        id: Long?,
        sipActive: Boolean,
        sim: Int,
        callNumber: String
    ): Result<List<CallContact>> {
        // A null id fails at once, with no lookup and no exception.
        val idSafe = id ?: return Result.Failure(null)
        val response = repository.getCallContacts(idSafe, sipActive, sim, callNumber)

        return if (response?.success == true) {
            val callTypes = response.callTypes.map { it.toConfig() }
            Result.Success(callTypes)
        } else {
            // A null response also lands here, with a null message.
            Result.Failure(DataNotAvailable(response?.message))
        }
    }
}
