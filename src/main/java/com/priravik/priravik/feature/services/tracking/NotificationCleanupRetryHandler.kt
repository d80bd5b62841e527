/*
 * On an uncaught coroutine failure, drops ids 2 and 9 from the service's notification set and
 * reprocesses the presenter's current trips through onTripsLoaded.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Убираем оба уведомления
 */
class NotificationCleanupRetryHandler(exceptionHandler: CoroutineExceptionHandler.Key,
                                                     private val service: TrackingService)
    : AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        service.notificationIds.remove(2)
        service.notificationIds.remove(9)
        // Called after both removals; the throwable itself is discarded.
        service.onTripsLoaded(service.trackingServicePresenter.trips)
    }
}
