/*
 * Decides, on the Default dispatcher, whether the paid-waiting notice may appear for a trip. The
 * cached trip must be an OrderStatus in a waiting state, unpaid, with tariff category TAXI or CAR,
 * and the "ValuesForWaitingPanel" parameter must parse as WaitTimeNotificationData. The parsed
 * data is only checked for presence; none of its fields are read here.
 */
package app.usecase2

import app.dto6.OrderStatus
import javax.inject.Inject
import app.parameters.ExtraParameterProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.struct.WaitTimeNotificationData
import config.value.valueOrEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CanShowOrderPaidWaitingNotificationUseCase @Inject constructor(
    private val authInteractor: TripsInteractor,
    private val getObjectSystemParameterUseCase: ExtraParameterProvider,
    private val tripsInteractor: TripInteractor
) : suspend (Long?) -> Boolean {

    override suspend operator fun invoke(tripId: Long?): Boolean {
        // A null id returns false without switching dispatcher or reading any cache.
        if (tripId == null) {
            return false
        }

        return withContext(Dispatchers.Default) {
            // A missing trip, or one of another type, becomes null and makes the result false.
            val status = tripsInteractor.getCachedTrip(tripId) as? OrderStatus
            val systemParameter = getObjectSystemParameterUseCase.lookup("ValuesForWaitingPanel")

            // Any parse failure, including malformed JSON, yields null and so a false result
            // instead of an exception.
            val notificationData = try {
                Gson().fromJson<WaitTimeNotificationData?>(
                    systemParameter.valueOrEmpty(),
                    object : TypeToken<WaitTimeNotificationData?>() {}.type
                )
            } catch (e: Throwable) {
                null
            }

            // Example: a deadline of 1,700 becomes 1,700,000; with lastUpdateTime at 1,700,200 the
            // difference is -200, so the last condition holds.
            val tariffCode = status?.tariffCategoryCode ?: ""
            // The waiting deadline is in seconds; the notification is shown once it has passed
            status != null &&
                    status.isWaitingState() &&
                    !status.isPaid &&
                    (tariffCode == "TAXI" || tariffCode == "CAR") &&
                    notificationData != null &&
                    ((status.waitingDeadline * 1000) - authInteractor.lastUpdateTime) <= 0
        }
    }
}
