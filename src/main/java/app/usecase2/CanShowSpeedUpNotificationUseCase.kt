/*
 * Reports whether the speed-up notice may be shown. The result is true only when the cached trip
 * is an OrderStatus in the entered state whose speed search offer has expired. A null id, a
 * missing trip or another type gives false.
 */
package app.usecase2

import app.dto6.OrderStatus
import javax.inject.Inject
import com.priravik.priravik.domain.interactor.TripInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CanShowSpeedUpNotificationUseCase @Inject constructor(
    private val tripsInteractor: TripInteractor
) : suspend (Long?) -> Boolean {

    override suspend operator fun invoke(tripId: Long?): Boolean {
        if (tripId == null) {
            return false
        }

        return withContext(Dispatchers.Default) {
            val status = tripsInteractor.getCachedTrip(tripId) as? OrderStatus
            status != null &&
                    status.isOrderEntered() &&
                    status.isSpeedSearchOfferExpired()
        }
    }
}
