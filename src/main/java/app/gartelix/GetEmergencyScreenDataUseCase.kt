/*
 * Fetches emergency screen data and maps it into an EmergencyScreen wrapped in a Result.
 */
package app.gartelix

import dagger.Lazy
import javax.inject.Inject
import app.emergency.EmergencyScreen
import app.mapper6.map
import app.remote4.DriverRemoteSource
import app.result.Result

class GetEmergencyScreenDataUseCase @Inject constructor(garteLixRepositoryLazy: Lazy<DriverRemoteSource>)  {

    private val repository by lazy { garteLixRepositoryLazy.get() }

    suspend fun getEmergencyScreenData(): Result<EmergencyScreen> {
        // A null response becomes a Failure with no exception, so callers get no error detail.
        return repository.getEmergencyScreenData()?.let { item ->
            Result.Success(item.map())
        } ?: Result.Failure(null)
    }
}
