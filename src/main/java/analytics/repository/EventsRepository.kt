/*
 * Stores analytics events in a Room database and builds each one from the current session,
 * instance and config data. On construction, a background scope clears out sent and ignored rows
 * and then watches the session state. On the first Success it moves or deletes events that were
 * saved without a session id, then records an init event carrying the number deleted, then cancels
 * its own scope. After that, callers add rows with saveEvent, read them by status with getEvents,
 * and mark their progress with updateEventStatuses.
 */
package analytics.repository

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.entity.InternalEvent
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.priravik.analytics.data.entity.data.GeoWiFiData
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam
import com.priravik.analytics.data.room.AnalyticsDatabase
import androidx.room.Room
import logging.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.info.NetworkInfoProvider

@Singleton // One instance for the analytics, its batch manager and its API: they share the session, config and host.
class EventsRepository @Inject constructor(
    private val context: Context,
    private val configRepository: ConfigRepository,
    private val sessionRepository: SessionRepository,
) {
    /**
     * Built eagerly at construction, and with destructive migration, so a schema change drops
     * every stored event.
     */
    private var database = buildDatabase(context)
    private val mutex = Mutex()
    /**
     * Used only for the startup work in init, and uncaught failures here go to
     * LoggingExceptionHandler.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO + LoggingExceptionHandler())

    init {
        // Runs asynchronously and is not ordered against the collector below.
        scope.launch {
            database.analyticsDao().deleteByStatuses(listOf(AnalyticsEvent.Status.Sended, AnalyticsEvent.Status.Ignored))
        }

        sessionRepository.observeState().onEach { state ->
            if (state == InitializationState.Success) {
                // The number of deleted events is carried into the InitAnalytics event.
                val countIgnored = handleNoSessionIdEvents()
                saveInternalEvent(InternalEvent.InitAnalytics(countIgnored))
                // Cancelling stops this collector, so the reconciliation and the init event happen
                // for the first Success only; it also cancels the purge above if that is still
                // running.
                scope.cancel()
            }
        }.launchIn(scope)
    }

    suspend fun getEvents(status: AnalyticsEvent.Status): List<AnalyticsEvent> {
        // The lock keeps this read from interleaving with the reassignment in
        // handleNoSessionIdEvents.
        return mutex.withLock { database.analyticsDao().getByStatus(status) }
    }

    suspend fun saveEvent(eventName: String, eventParams: Map<String, String>) {
        val dao = database.analyticsDao()
        dao.insertAll(listOf(assembleEvent(eventName, eventParams)))
    }

    suspend fun updateEventStatuses(eventsId: List<Long>, status: AnalyticsEvent.Status) {
        // An empty id list skips the DAO call entirely.
        if (eventsId.isNotEmpty()) {
            database.analyticsDao().updateStatus(eventsId, status)
        }
    }

    private fun buildDatabase(context: Context) = Room
        .databaseBuilder(context, AnalyticsDatabase::class.java, "db_maxim_analytics")
        .fallbackToDestructiveMigration()
        .build()

    private suspend fun assembleEvent(eventName: String, eventParams: Map<String, String>): AnalyticsEvent {
        // The config may still be null, in which case no event gets location data or the
        // next-session marker.
        val config = configRepository.observeConfig().value
        val sessionId = sessionRepository.getSessionId()
        val instanceId = sessionRepository.getInstanceId()
        val sessionTime = sessionRepository.getStartTime()
        val eventsForWhichLocationNeeded = config?.analyticsTransferConfig?.eventsForWhichLocationNeeded
        val eventsForNextSession = config?.analyticsTransferConfig?.eventsForNextSession

        // Location, Wi-Fi and cell data are attached only for event names listed in the config.
        val isLocationNeeded = eventsForWhichLocationNeeded?.contains(eventName) == true
        // Offset is milliseconds since session start on the elapsedRealtime clock, so a start of
        // 10000 and a now of 12500 give 2500; a non-positive start gives 0. An empty session id
        // marks the row NoSessionId for later reconciliation.
        return AnalyticsEvent(
            pseudoSessionId = instanceId,
            timestamp = System.currentTimeMillis(),
            sessionId = sessionId,
            idLogin = sessionRepository.getParam(SessionParam.IdLogin::class.java)?.value,
            idBase = sessionRepository.getParam(SessionParam.IdBase::class.java)?.value,
            locale = sessionRepository.getParam(SessionParam.Locale::class.java)?.value,
            offset = if (0 < sessionTime) (SystemClock.elapsedRealtime() - sessionTime).toInt() else 0,
            name = eventName,
            jsonParams = if (eventsForNextSession?.contains(eventName) == true) {
                val mutableEventParams = eventParams.toMutableMap()
                // This overwrites any caller-supplied sessionID with the current wall-clock
                // milliseconds as a string.
                mutableEventParams["sessionID"] = System.currentTimeMillis().toString()
                 toJson(mutableEventParams)
            } else {
                toJson(eventParams)
            },
            geoData = AnalyticsEvent.GeoData.fromLocation(
                sessionRepository.getParam(SessionParam.Location::class.java)?.value
            ).takeIf { isLocationNeeded },
            geoWifi = GeoWiFiData
                .fromScanResult(NetworkInfoProvider.getWifiScanInfo(context))
                .takeIf { isLocationNeeded },
            geoMobileCell = GeoMobileCellData
                .fromCellInfo(NetworkInfoProvider.getCellInfo(context))
                .takeIf { isLocationNeeded },
            status = if (sessionId.isNotEmpty()) AnalyticsEvent.Status.ReadyForSend else AnalyticsEvent.Status.NoSessionId,
            screenName = sessionRepository.getParam(SessionParam.ScreenName::class.java)?.value
        )
    }

    // Events stored without a session id are either moved to the current session
    // and made ready for sending, or deleted; returns the number of deleted events.
    private suspend fun handleNoSessionIdEvents(): Int {
        return mutex.withLock {
            val dao = database.analyticsDao()
            val undeliveredEvents = dao.getByStatus(AnalyticsEvent.Status.NoSessionId)
            // With nothing pending, this returns 0.
            if (undeliveredEvents.isEmpty()) return@withLock undeliveredEvents.size

            val freshedSessionId = sessionRepository.getSessionId()
            val freshedInstanceId = sessionRepository.getInstanceId()
            // When the config is missing, the list is empty, so only a matching instance id keeps
            // an event.
            val eventForNextSession = configRepository.observeConfig().value?.analyticsTransferConfig?.eventsForNextSession ?: listOf()

            // An event is kept if its name is listed for the next session or it was recorded under
            // the current instance id.
            val eventIdsForUpdate = undeliveredEvents
                .filter { eventForNextSession.contains(it.name) || it.pseudoSessionId == freshedInstanceId }
                .map { it.id }

            // For example, pending ids [1, 2, 3] with kept [2] give deletions [1, 3] and a return
            // value of 2.
            val eventIdForDelete = undeliveredEvents.map { it.id } - eventIdsForUpdate

            if (eventIdForDelete.isNotEmpty()) {
                dao.deleteByIds(eventIdForDelete)
            }

            if (eventIdsForUpdate.isNotEmpty()) {
                // Both writes run under the lock, so readers never see kept events that have the
                // new session id but are not yet ReadyForSend.
                dao.updateByIds(eventIdsForUpdate, freshedSessionId)
                dao.updateStatus(eventIdsForUpdate, AnalyticsEvent.Status.ReadyForSend)
            }

            eventIdForDelete.size
        }
    }

    private suspend fun saveInternalEvent(internalEvent: InternalEvent) {
        when (internalEvent) {
            is InternalEvent.InitAnalytics -> {
                val event = assembleEvent(internalEvent.name, internalEvent.params)
                // The init event's offset is forced to 0 whatever the session start time.
                event.offset = 0
                database.analyticsDao().insertAll(listOf(event))
            }
        }
    }

    // Values that start like JSON are embedded as parsed JSON; the rest stay plain strings.
    private fun toJson(map: Map<String, String>): String? {
        // A value starting with [ or { is parsed and nested as JSON, while malformed text such as
        // "{bad" falls back to the raw string.
        val jsonStarts = listOf('[', '{')
        val values = map.mapValues {
            if (jsonStarts.contains(it.value.firstOrNull())) {
                runCatching { JsonParser.parseString(it.value) }.getOrDefault(it.value)
            } else {
                it.value
            }
        }
        val gson = Gson()
        // If serialization fails, this returns null, so the event is stored without params.
        return runCatching { gson.toJson(values) }.getOrNull()
    }


    class LoggingExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Logs any uncaught exception from coroutines in the repository scope instead of
         * rethrowing it.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.error(exception)
        }
    }
}
