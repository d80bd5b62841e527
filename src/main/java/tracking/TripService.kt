package tracking

import android.app.Notification
import android.content.Context
import app.dto6.OrderStatus
import app.result.KeyValue
import com.priravik.priravik.feature.core.LocalizedContext
import com.priravik.priravik.struct.SuccessMessageResponse
import kotlinx.coroutines.Job
import notifications2.NotificationDataset

/**
 * What the tracking service asks of its presenter: the cached active trips, their notification
 * checks and the trip actions started from the notifications.
 */
interface TripService {

    val lastMessage: String?

    val trips: List<OrderStatus>?

    fun <V : LocalizedContext> init(view: V, trips: Any?): Job

    fun startGettingTrips()

    fun updateCachedTrips(trips: List<OrderStatus>?)

    fun getTrip(noteId: Long?): OrderStatus?

    fun isTripActive(): Boolean

    fun getFare(noteId: Long?): Float?

    suspend fun isCompleted(orderId: Long?): Boolean

    suspend fun isCancelled(orderId: Long?): Boolean

    suspend fun isDriverAssigned(orderId: Long?): Boolean

    suspend fun isDriverWait(orderId: Long?): Boolean

    suspend fun isPinned(orderId: Long?): Boolean

    suspend fun isSaved(orderId: Long?): Boolean

    suspend fun removeTrip(orderId: Long?): Boolean

    suspend fun deleteTrip(noteId: Long?)

    suspend fun clearData(orderId: Long?)

    suspend fun canShowPaidWaitingNotificationUseCase(noteId: Long?): Boolean

    suspend fun showTimeToGoOutNotification(id: Long?): Pair<Int, String>

    suspend fun cancelTrip(orderId: Long, value: KeyValue): SuccessMessageResponse

    suspend fun addWaitTime(orderId: Long): SuccessMessageResponse

    suspend fun confirmDriver(context: Context, orderId: Long): Boolean

    fun clearNotifications()

    fun saveComment(orderId: Long, type: String)

    fun notify(orderId: Long, type: String)

    fun createNotificationBuilder(context: Context, dataset: NotificationDataset): Notification.Builder
}
