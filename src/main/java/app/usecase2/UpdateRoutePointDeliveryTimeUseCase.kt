/*
 * Fills in a route point's delivery time from the API on Dispatchers.IO and returns the address
 * copied with that time.
 */
package app.usecase2

import app.address.model.RouteAddress
import javax.inject.Inject
import app.mapping.toModel
import app.model2.RoutePoint
import app.result.Result
import app.user.DebugUserProvider
import com.priravik.priravik.api.PriravikApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateRoutePointDeliveryTimeUseCase @Inject constructor(
    private val api: PriravikApi,
    private val getUserUseCase: DebugUserProvider,
    private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase
) : suspend (RouteAddress?, Long?) -> Result<RouteAddress> {
    override suspend fun invoke(routeAddress: RouteAddress?, routeId: Long?) = withContext(Dispatchers.IO) {
        // An unauthorized user, a null address, or one that already has a local delivery time each
        // fail with a null cause before any API call.
        if (!isUserAuthorizedUseCase()) {
            return@withContext Result.Failure(null)
        }
        if (routeAddress == null) {
            return@withContext Result.Failure(null)
        }
        if (routeAddress.localDeliveryTime != null) {
            return@withContext Result.Failure(null)
        }

        // The place id comes from the debug-overridden user's location and may be null.
        val userLocation = getUserUseCase.applyDebugOverrides().location
        val placeId = userLocation?.placeId
        val response = api.getTariffCategoryDeliveryTime(placeId, routeId, RoutePoint.fromDto(routeAddress.toModel()))

        // A missing response or time stores 0 rather than failing.
        val time = response?.time ?: 0
        return@withContext Result.Success(routeAddress.copy(localDeliveryTime = time))
    }
}
