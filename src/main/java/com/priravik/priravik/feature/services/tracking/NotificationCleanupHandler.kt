/*
 * Coroutine exception handler that, on any failure, removes notification ids 2 and 9 from the
 * service's set and then passes the presenter's current trips back to onTripsLoaded.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Убираем оба уведомления
 */
class NotificationCleanupHandler(exceptionHandler: CoroutineExceptionHandler.Key,
                                               private val service: TrackingService)
    : AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {
    /**
     * The exception is neither logged nor rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.notificationIds.remove(2)
        service.notificationIds.remove(9)
        service.onTripsLoaded(service.trackingServicePresenter.trips)
    }
}
