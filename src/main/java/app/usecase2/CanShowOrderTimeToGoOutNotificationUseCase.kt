/*
 * Decides, on the Default dispatcher, whether the time-to-go-out notice may appear for a trip. The
 * cached trip is read as an OrderStatus and the "ValuesForWaitingPanel" parameter as
 * WaitTimeNotificationData. The result requires a set driver, an unpaid order, tariff category
 * TAXI or CAR, parsed data, and a remaining wait no greater than the configured lead time.
 */
package app.usecase2

import app.dto6.OrderStatus
import javax.inject.Inject
import app.parameters.ExtraParameterProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.domain.interactor.TripInteractor
import com.priravik.priravik.struct.WaitTimeNotificationData
import config.value.valueOrEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CanShowOrderTimeToGoOutNotificationUseCase @Inject constructor(
    private val getObjectSystemParameterUseCase: ExtraParameterProvider,
    private val tripsInteractor: TripInteractor
) : suspend (Long?) -> Boolean {

    override suspend operator fun invoke(tripId: Long?): Boolean {
        if (tripId == null) {
            return false
        }

        return withContext(Dispatchers.Default) {
            val status = tripsInteractor.getCachedTrip(tripId) as? OrderStatus
            val systemParameter = getObjectSystemParameterUseCase.lookup("ValuesForWaitingPanel")

            // A parse failure becomes null, which makes the result false.
            val notificationData = try {
                Gson().fromJson<WaitTimeNotificationData?>(
                    systemParameter.valueOrEmpty(),
                    object : TypeToken<WaitTimeNotificationData?>() {}.type
                )
            } catch (e: Throwable) {
                null
            }
            // The configured value is in minutes; convert it to milliseconds
            val notificationDataInMillis = notificationData?.let {
                // copy keeps the other fields and replaces only the lead time, so 3 minutes
                // becomes 180,000 ms.
                it.copy(showNotificationBeforeArrival = it.showNotificationBeforeArrival * 60 * 1000)
            }

            val tariffCode = status?.tariffCategoryCode ?: ""
            // The last test means remaining <= lead: with 120,000 ms left and a 180,000 ms lead,
            // the difference is -60,000, not above zero, so the notice may show; equal values also
            // pass.
            val canShowSmartNotification = status != null &&
                    status.isDriverSet() &&
                    !status.isPaid &&
                    (tariffCode == "TAXI" || tariffCode == "CAR") &&
                    notificationDataInMillis != null &&
                    (status.remainingWaitMillis - notificationDataInMillis.showNotificationBeforeArrival > 0).not()

            canShowSmartNotification
        }
    }
}
