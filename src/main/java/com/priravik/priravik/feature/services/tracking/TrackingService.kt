package com.priravik.priravik.feature.services.tracking

import dagger.hilt.android.AndroidEntryPoint

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.dto6.OrderStatus
import app.logging.logErrorWithThrowable
import app.res.StringIds
import auction2.AuctionOffer
import com.priravik.priravik.feature.core.BaseService
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.utils.NotificationHelper
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import notifications2.NotificationAction
import notifications2.NotificationDataset
import sound.SoundManager
import sound.SoundType
import tracking.TripService
import tracking.TripsListener

/**
 * Foreground service that follows the user's active trips: it keeps one status notification per
 * trip, shows the speed-up (4), driver waiting (2) and paid waiting (9) notifications once per
 * trip, and stops itself when no active trip is left.
 */
@AndroidEntryPoint(BaseService::class)
class TrackingService : Hilt_TrackingService(), TripsListener {

    @Inject
    lateinit var trackingServicePresenter: TripService

    @Inject
    internal lateinit var callNotifier: SoundManager

    /** True while the service follows at least one active trip. */
    val running = AtomicBoolean(false)

    /** Ids of the one-off notifications that are shown or being shown. */
    val notificationIds: MutableSet<Int> = CopyOnWriteArraySet()

    // Trips that have a status notification, so that finished ones can be removed.
    private val shownTrips = CopyOnWriteArraySet<Long>()
    // Trip and one-off notification pairs already shown, so each shows once per trip.
    private val shownOneOffs = CopyOnWriteArraySet<Pair<Long, Int>>()
    private var alertJob: Job? = null
    // The presenter's first loading of the trips; the checks of the cached trips wait for it.
    internal lateinit var tripsLoading: Job
    private val binder = LocalBinder()

    inner class LocalBinder : Binder() {
        val service: TrackingService
            get() = this@TrackingService
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        // The service must go to the foreground at once after startForegroundService.
        startForeground(FOREGROUND_ID, buildStatusNotification(null))
        running.set(true)
        // As BaseService does for its auth presenter: init launches in the attached scope.
        (trackingServicePresenter as Presenter<TripsListener>).attachView(this, this)
        tripsLoading = trackingServicePresenter.init(this, null)
        trackingServicePresenter.startGettingTrips()
        launch(TrackingErrorHandler(CoroutineExceptionHandler.Key, this)) {
            runAppStartCheck()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { runStartCommand(it) }
        return Service.START_STICKY
    }

    override fun onDestroy() {
        running.set(false)
        alertJob?.cancel()
        callNotifier.stop()
        trackingServicePresenter.clearNotifications()
        super.onDestroy()
    }

    internal fun handleIntent(intent: Intent) {
        when (intent.action) {
            ACTION_STOP -> stopTracking()
            // The driver-waiting notification's actions: "I'm coming out" and more waiting time.
            ACTION_GO_OUT -> launch(TrackingErrorLogger(CoroutineExceptionHandler.Key, this)) {
                trackingServicePresenter.confirmDriver(this@TrackingService, intent.getLongExtra(EXTRA_ORDER_ID, -1L))
            }
            ACTION_ADD_WAIT_TIME -> launch(TrackingErrorLogger(CoroutineExceptionHandler.Key, this)) {
                trackingServicePresenter.addWaitTime(intent.getLongExtra(EXTRA_ORDER_ID, -1L))
            }
            // Any other start only refreshes the notifications from the cached trips.
            else -> launch(TrackingErrorLogger(CoroutineExceptionHandler.Key, this)) {
                tripsLoading.join()
                processOrders(trackingServicePresenter.trips)
            }
        }
    }

    fun stopTracking() {
        running.set(false)
        alertJob?.cancel()
        callNotifier.stop()
        trackingServicePresenter.clearNotifications()
        shownTrips.forEach { NotificationHelper.cancel(this, notificationId(it)) }
        shownTrips.clear()
        notificationIds.forEach { NotificationHelper.cancel(this, it) }
        notificationIds.clear()
        shownOneOffs.clear()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onTripsLoaded(trips: List<OrderStatus>?) {
        launch(ResetFlagHandler(CoroutineExceptionHandler.Key, this)) {
            processOrders(trips)
        }
    }

    override fun onTripsUpdated(orderId: Long, offers: List<AuctionOffer>) {
        // Driver offers for a trip in auction are announced with the offer sound.
        if (offers.isNotEmpty()) {
            callNotifier.play(SoundType.NewOffer)
        }
    }

    override fun showError() {
        // The trips could not be read: the notifications are rebuilt from the cached list.
        launch(TrackingErrorLogger(CoroutineExceptionHandler.Key, this)) {
            processOrders(trackingServicePresenter.trips)
        }
    }

    internal suspend fun processOrders(trips: List<OrderStatus>?) {
        val activeTrips = trips.orEmpty().filter { !it.closed }
        if (activeTrips.isEmpty()) {
            stopTracking()
            return
        }
        running.set(true)

        // The first active trip holds the foreground notification, the others get their own.
        activeTrips.forEachIndexed { index, trip ->
            val notification = buildStatusNotification(trip)
            if (index == 0) {
                startForeground(FOREGROUND_ID, notification)
                if (shownTrips.remove(trip.id)) NotificationHelper.cancel(this, notificationId(trip.id))
            } else {
                NotificationHelper.show(this, notificationId(trip.id), notification)
                shownTrips.add(trip.id)
            }
        }
        // Notifications of trips that are no longer active are removed.
        shownTrips.filter { id -> activeTrips.none { it.id == id } }.forEach {
            NotificationHelper.cancel(this, notificationId(it))
            shownTrips.remove(it)
        }

        activeTrips.forEach { trip -> checkOneOffNotifications(trip) }
    }

    private fun checkOneOffNotifications(trip: OrderStatus) {
        val orderId = trip.id
        launch(ClearNotificationHandler(CoroutineExceptionHandler.Key, this)) {
            if ((orderId to SPEED_UP_ID) !in shownOneOffs && trackingServicePresenter.isCompleted(orderId)
                && !trackingServicePresenter.isPinned(orderId)) {
                shownOneOffs.add(orderId to SPEED_UP_ID)
                notificationIds.add(SPEED_UP_ID)
                trackingServicePresenter.clearData(orderId)
                showOneOff(SPEED_UP_ID, trip, text(StringIds.activeOrderTitle), text(res.R.string.speedUpNotificationText))
            }
        }
        launch(NotificationCleanupHandler(CoroutineExceptionHandler.Key, this)) {
            if ((orderId to DRIVER_WAIT_ID) !in shownOneOffs && trackingServicePresenter.isDriverAssigned(orderId)
                && !trackingServicePresenter.isSaved(orderId)) {
                shownOneOffs.add(orderId to DRIVER_WAIT_ID)
                notificationIds.add(DRIVER_WAIT_ID)
                val (freeWaitingTime, priceRate) = trackingServicePresenter.showTimeToGoOutNotification(orderId)
                val content = String.format(text(res.R.string.timeToGoOutNotificationText), freeWaitingTime, priceRate)
                showOneOff(DRIVER_WAIT_ID, trip, text(StringIds.driverWaitingTitle), content)
                startAlert(vibrate = true, SoundType.DriverWait)
            }
        }
        launch(NotificationCleanupRetryHandler(CoroutineExceptionHandler.Key, this)) {
            if ((orderId to PAID_WAITING_ID) !in shownOneOffs && trackingServicePresenter.canShowPaidWaitingNotificationUseCase(orderId)
                && !trackingServicePresenter.isCancelled(orderId)) {
                shownOneOffs.add(orderId to PAID_WAITING_ID)
                notificationIds.add(PAID_WAITING_ID)
                trackingServicePresenter.deleteTrip(orderId)
                showOneOff(PAID_WAITING_ID, trip, text(StringIds.driverWaitingTitle), text(res.R.string.paidWaitingNotificationText))
                startAlert(vibrate = true, SoundType.NeedExtendWaiting)
            }
        }
    }

    private fun startAlert(vibrate: Boolean, soundType: SoundType?) {
        alertJob?.cancel()
        alertJob = launch(TrackingErrorLogger(CoroutineExceptionHandler.Key, this)) {
            runVibrationAlert(vibrate, this@TrackingService, soundType)
        }
    }

    private fun showOneOff(id: Int, trip: OrderStatus, title: String, content: String) {
        NotificationHelper.show(this, id, buildNotification(trip, title, content))
    }

    private fun buildStatusNotification(trip: OrderStatus?): Notification =
        buildNotification(trip, trip?.statusShort ?: text(StringIds.activeOrderTitle), trip?.tariffText.orEmpty())

    private fun buildNotification(trip: OrderStatus?, title: String, content: String): Notification {
        // While the driver waits, the screen "I'm coming out" opens over the lock screen and the
        // notification carries its actions.
        val driverWaits = trip?.isCompleted == true
        val dataset = NotificationDataset(
            title = title,
            content = content,
            carNumber = trip?.carInfoShort,
            tariffCategoryCode = trip?.tariffCategoryCode,
            tariffIds = null,
            currentProgress = trip?.let { trackingServicePresenter.getFare(it.id) },
            contentIntent = openTripIntent(trip?.id),
            fullScreenIntent = if (driverWaits) ConfirmDriverActivity.createPendingIntent(this, trip?.id?.toString()) else null,
            orderId = trip?.id,
            orderStatus = trip?.statusShort,
            isChainOrder = null,
            isDriverAccept = null,
            dateStart = trip?.dateStart,
            actions = if (driverWaits) mutableListOf(
                NotificationAction(0, text(res.R.string.goOutButton), actionIntent(ACTION_GO_OUT, trip?.id)),
                NotificationAction(0, text(res.R.string.addWaitTimeButton), actionIntent(ACTION_ADD_WAIT_TIME, trip?.id)),
            ) else mutableListOf(),
        )
        return trackingServicePresenter.createNotificationBuilder(this, dataset).build()
    }

    // Opens the main screen on the trip; MainPresenterImpl.startActivityFromIntent reads these extras.
    private fun openTripIntent(orderId: Long?): PendingIntent {
        val intent = Intent(this, MainActivityV2::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("from_tracking_service", true)
            .putExtra("ride_id", orderId ?: -1L)
        return PendingIntent.getActivity(
            this, (orderId ?: 0L).toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun actionIntent(action: String, orderId: Long?): PendingIntent = PendingIntent.getService(
        this, action.hashCode() + (orderId ?: 0L).toInt(),
        Intent(this, TrackingService::class.java).setAction(action).putExtra(EXTRA_ORDER_ID, orderId ?: -1L),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private fun text(id: Int): String = when (val result = stringManager.resolve(StringRequest.ResourceId(id))) {
        is StringResult.Resource -> result.value
        is StringResult.Remote -> result.value.toString()
        else -> ""
    }

    // hideLoading and the other ProfileView calls have nothing to show in a service.
    override fun hideLoading() {}

    // A service has no screen to show an error on, so it is only logged.
    override fun onAuthError(e: Exception?) {
        e?.let { logErrorWithThrowable(it) }
    }

    companion object {
        private const val FOREGROUND_ID = 1
        private const val DRIVER_WAIT_ID = 2
        private const val SPEED_UP_ID = 4
        private const val PAID_WAITING_ID = 9
        private const val ACTION_STOP = "com.priravik.priravik.tracking.STOP"
        private const val ACTION_GO_OUT = "com.priravik.priravik.tracking.GO_OUT"
        private const val ACTION_ADD_WAIT_TIME = "com.priravik.priravik.tracking.ADD_WAIT_TIME"
        private const val EXTRA_ORDER_ID = "extraOrderId"

        private fun notificationId(orderId: Long) = 1000 + (orderId % 100000).toInt()

        fun isRunning(context: Context?): Boolean =
            BaseService.isServiceRunning(context, TrackingService::class.java)

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, TrackingService::class.java))
        }

        fun stop(context: Context) {
            // Only a running service is told to stop, so stop never starts it.
            if (isRunning(context)) {
                context.startService(Intent(context, TrackingService::class.java).setAction(ACTION_STOP))
            }
        }
    }
}
