/*
 * Decides whether an order still qualifies for a driver-offer panel and publishes that offer once
 * its time interval since the order start has passed. observeOrder keeps one replaying shared flow
 * per order and panel type. The first call for a key launches a coroutine that reads the offer and
 * cached trip, waits, and emits the offer or null. isSessionValid gates the result both before and
 * after the wait.
 */
package com.priravik.priravik.domain.interactor

import app.dto6.OrderStatus
import javax.inject.Inject
import javax.inject.Singleton
import com.priravik.priravik.data.OfferLookup
import com.priravik.priravik.struct.WaitDriverOffer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@Singleton
class WaitDriverOffersInteractorImpl @Inject constructor(
    private val scope: CoroutineScope,
    private val tariffsInteractor: TariffRepository,
    private val tripsInteractor: TripInteractor,
    private val offersRepository: OfferLookup
) : AuthRemoteSource {
    /**
     * Keyed by orderId followed by the panel type's key; replay of one lets late collectors still
     * get the emitted result.
     */
    private val offerFlows = ConcurrentHashMap<String, MutableSharedFlow<WaitDriverOffer?>>()

    /**
     * True only for an open, entered order with no driver whose first matching tariff class has
     * code CAR; a null id or non-OrderStatus trip gives false.
     */
    override suspend fun isSessionValid(orderId: Long?): Boolean {
        if (orderId == null) return false
        val status = tripsInteractor.getCachedTrip(orderId) as? OrderStatus ?: return false

        val tariffs = tariffsInteractor.loadTariffs()
        val filtered = tariffsInteractor.filterTariffs(tariffs, status.tariffs)
        val classId = filtered.firstOrNull()?.classId

        return !status.isClosedCancel() &&
                status.isOrderEntered() &&
                status.driver.isNullOrBlank() &&
                tariffsInteractor.getTariffById(classId)?.code == "CAR"
    }

    override fun observeOrder(orderId: Long, type: WaitDriverOffer.PanelType): Flow<WaitDriverOffer?> {
        val key = orderId.toString() + type.key
        val flow = offerFlows[key]

        // Only the first call for a key creates the flow and launches the work; later calls reuse
        // it without relaunching.
        if (flow == null) {
            val sharedFlow = MutableSharedFlow<WaitDriverOffer?>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            offerFlows[key] = sharedFlow

            scope.launch {
                val offerData = offersRepository.offerForId(type)
                val order = tripsInteractor.getCachedTrip(orderId)
                if (offerData == null || order == null || !isSessionValid(orderId)) {
                    sharedFlow.emit(null)
                    return@launch
                }

                // For example, timeInterval "120" and a start 45 s ago give 1000 × (120 − 45) =
                // 75000 ms. A missing or non-numeric interval counts as 0, and a non-positive
                // delay returns at once.
                val secondsSinceStart =
                    (System.currentTimeMillis() / 1000) - order.startTimestamp
                val delayMs =
                    1000L * ((offerData.timeInterval?.toIntOrNull() ?: 0) - secondsSinceStart)

                delay(delayMs)

                // Re-check after waiting: the order may have changed meanwhile
                sharedFlow.emit(
                    if (isSessionValid(orderId)) offerData else null
                )
            }

            return sharedFlow.asSharedFlow()
        }

        return flow.asSharedFlow()
    }
}
