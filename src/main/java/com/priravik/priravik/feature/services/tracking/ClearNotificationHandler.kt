/*
 * Coroutine exception handler that ignores the exception's details: it drops notification id 4
 * from the service's set and reruns onTripsLoaded with the presenter's current trips.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * При ошибке убираем уведомление 4 и заново обрабатываем поездки
 */
class ClearNotificationHandler(exceptionHandler: CoroutineExceptionHandler.Key,
                                               private val service: TrackingService)
    : AbstractCoroutineContextElement(exceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.notificationIds.remove(4)
        // Runs after the removal, so trip handling starts without id 4.
        service.onTripsLoaded(service.trackingServicePresenter.trips)
    }
}
