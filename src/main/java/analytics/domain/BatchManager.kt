/*
 * Periodically collects events marked ready for sending, trims them to the configured batch size
 * and to one session, posts them through the API, and on success marks events as sent or ignored.
 * start() does anything only when the session state is already Success and the accumulation time
 * is positive. It then launches a send-and-wait loop and a watcher that calls stop() once the
 * session state turns Failed. stop() cancels both jobs, and a later start() is needed to resume.
 */
package analytics.domain

import com.priravik.analytics.data.entity.AnalyticsEvent
import javax.inject.Inject
import com.priravik.analytics.data.models.BatchInfo
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam
import com.priravik.analytics.data.models.dto.BatchDto
import com.priravik.analytics.data.models.dto.EventDto
import com.priravik.analytics.data.models.dto.GeoDataDto
import com.priravik.analytics.data.models.dto.GeoMobileCellDto
import com.priravik.analytics.data.models.dto.GeoWiFiDto
import com.priravik.analytics.data.models.dto.MetaInfoDto
import analytics.api.PriravikAnalyticsApi
import analytics.repository.ConfigRepository
import analytics.repository.EventsRepository
import analytics.repository.SessionRepository
import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class BatchManager @Inject constructor(private val api: PriravikAnalyticsApi, private val configRepository: ConfigRepository,
    private val sessionRepository: SessionRepository, private val eventsRepository: EventsRepository) {
    private class ErrorHandler(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
        }
    }

    private var stateJob: Job? = null
    private var batchJob: Job? = null

    /**
     * SupervisorJob keeps a failure in one job from cancelling the other, and ErrorHandler logs
     * any uncaught exception.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ErrorHandler(CoroutineExceptionHandler))

    private suspend fun assembleBatch(): BatchInfo {
        val batchSizeLimit = configRepository.observeConfig().value?.analyticsTransferConfig?.batch?.sizeLimit ?: 0
        val requiredEvents = configRepository.observeConfig().value?.analyticsTransferConfig?.requiredEvents ?: listOf()

        // A missing config gives a limit of 0, so no events are read and an empty BatchInfo is
        // returned.
        if (batchSizeLimit <= 0) {
            return BatchInfo()
        }

        val readyEvents = eventsRepository.getEvents(AnalyticsEvent.Status.ReadyForSend).toMutableList()
        // Over the limit: keep only required events until the remaining ones fit into the batch
        val filteredReadyEvents = if (readyEvents.size > batchSizeLimit) {
            val filteredEvents = mutableListOf<AnalyticsEvent>()
            for (i in readyEvents.indices) {
                // Once the events left from i onward fit into the free slots, they are all kept;
                // before that, only required events are kept. Example: limit 3, five events, only
                // index 0 required. At i=0 (3>=5 fails) e0 is kept, at i=1 (2>=4) and i=2 (2>=3)
                // nothing is added, and at i=3 (2>=2) e3 and e4 are appended, giving e0, e3, e4.
                if (batchSizeLimit - filteredEvents.size >= readyEvents.size - i) {
                    filteredEvents.addAll(readyEvents.subList(i, readyEvents.size))
                    break
                }

                if (readyEvents[i].name in requiredEvents) {
                    filteredEvents.add(readyEvents[i])
                }
            }

            filteredEvents
        } else {
            readyEvents
        }

        // A batch only carries events of a single session
        val sessionId = filteredReadyEvents.firstOrNull { !it.sessionId.isNullOrBlank() }?.sessionId
        if (!sessionId.isNullOrBlank()) {
            filteredReadyEvents.removeAll { it.sessionId != sessionId }
        }

        // Required events alone can exceed the limit, so the count is capped here.
        val eventsToSend = filteredReadyEvents.take(batchSizeLimit)

        val meta = MetaInfoDto(
            sessionId = (sessionId ?: sessionRepository.getSessionId()).toLongOrNull(),
            userId = sessionRepository.getParam(SessionParam.Udid::class.java)?.value,
            pseudoId = sessionRepository.getClientId(),
        )

        val eventDtos = eventsToSend.map {
            EventDto(
                idLogin = it.idLogin,
                idBase = it.idBase,
                locale = it.locale,
                eventOffset = it.offset,
                eventName = it.name,
                eventParams = it.jsonParams,
                geoData = it.geoData?.let { data -> GeoDataDto.fromGeoData(data) },
                geoWiFi = it.geoWifi?.map { data -> GeoWiFiDto.fromGeoWiFiDto(data) },
                geoMobileCell = it.geoMobileCell?.map { data -> GeoMobileCellDto.fromGeoMobileCellData(data) },
                screenName = it.screenName,
            )
        }

        val includedEvents = eventsToSend.map { it.id }
        // Every ready event not sent, including those dropped for another session, is marked
        // Ignored after a successful send, so it is not retried.
        val excludedEvents = readyEvents.map { it.id } - includedEvents.toSet()

        return BatchInfo(BatchDto(meta, eventDtos), includedEvents, excludedEvents)
    }

    private suspend fun sendBatch(info: BatchInfo) {
        if (info.includedEvents.isNullOrEmpty()) {
            return
        }

        Timber.tag("AcmeAnalytics").i("Sending batch...")
        val res = api.sendBatch(sessionRepository.getInstanceId(), info.batchDto)
        // On failure, statuses are left unchanged, so the same events are picked up again in the
        // next cycle.
        if (!res) {
            Timber.tag("AcmeAnalytics").e("Sending batch: Failed")
            return
        }

        eventsRepository.updateEventStatuses(info.includedEvents, AnalyticsEvent.Status.Sended)
        eventsRepository.updateEventStatuses(info.excludedEvents ?: emptyList(), AnalyticsEvent.Status.Ignored)
        Timber.tag("AcmeAnalytics").i("Sending batch: Success")
    }

    suspend fun start() {
        val config = configRepository.observeConfig().value
        val batchAccumulationTime = config?.analyticsTransferConfig?.batch?.accumulationTime ?: 0

        if (sessionRepository.observeState().value == InitializationState.Success && batchAccumulationTime > 0) {
            // Cancelling the previous jobs keeps repeated start() calls from running two loops.
            batchJob?.cancel()
            // An exception from the API or repositories ends this loop after ErrorHandler logs it.
            batchJob = scope.launch {
                while (isActive) {
                    sendBatch(assembleBatch())
                    // The accumulation time is in seconds, so 30 waits 30000 ms, and the first
                    // batch goes out without waiting.
                    delay(batchAccumulationTime * 1000L)
                }
            }

            stateJob?.cancel()
            stateJob = sessionRepository.observeState().onEach {
                if (it == InitializationState.Failed) {
                    stop()
                }
            }.launchIn(scope)
        }
    }

    suspend fun stop() {
        batchJob?.cancel()
        stateJob?.cancel()
    }
}
