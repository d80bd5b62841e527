package app.usecase2

import app.model2.RoutePoint
import javax.inject.Inject
import app.user.DebugUserProvider
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.struct.TariffCategory
import dto.route.RouteAddressDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the server how long each tariff of a category takes to reach the pickup point, for the
 * user's current place.
 */
class TariffDeliveryTimeUseCase @Inject constructor(
    private val api: PriravikApi,
    private val getUserUseCase: DebugUserProvider,
) {
    /**
     * Runs on the IO dispatcher because it makes a network call through api. One item per tariff
     * the server answers for.
     */
    suspend operator fun invoke(tariffCategory: TariffCategory?, point: RouteAddressDto?): List<TariffDeliveryTime> =
        withContext(Dispatchers.IO) {
            val placeId = getUserUseCase.applyDebugOverrides().location?.placeId
            val tariffIds = tariffCategory?.tariffs?.map { it.getClassId() }
            api.getTariffsDeliveryTime(placeId, tariffIds, RoutePoint.fromDto(point))
                .map { TariffDeliveryTime(id = it.tariffId, deliveryTime = it.time) }
        }

    data class TariffDeliveryTime(val id: Int?, val deliveryTime: Int?)
}
