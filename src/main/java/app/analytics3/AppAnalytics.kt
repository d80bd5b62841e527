package app.analytics3

import analytics.impl.PriravikAnalytics
import javax.inject.Inject
import app.debug.DebugKey
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.events2.Destination
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.language2.LanguageManager
import app.location2.LocationCenter
import app.logging.logInfoWithTag
import app.user.DebugUserProvider
import com.priravik.analytics.data.entity.SystemEvent
import com.priravik.analytics.data.models.SessionParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Сервис, отслеживающий события по паттерну Observer.
 *
 * Используется для логгирования событий приложения и обновления информации о пользователе
 * в системе аналитики. Реагирует на события, такие как запуск сессии и переход на экран.
 */

class AppAnalytics @Inject constructor(
    private val deviceManager: ServiceInfo,
    private val debugManager: FieldInspector,
    private val locationCenter: LocationCenter,
    private val getUserUseCase: DebugUserProvider,
    private val analytics: PriravikAnalytics,
    private val languageHandler: LanguageManager,
    private val scope: CoroutineScope,
) : NavigationListener {

    /**
     * Guards session_up so the start-session event is logged only once per instance.
     */
    private val sessionStarted = AtomicBoolean(false)

    /**
     * Обрабатывает событие, генерируя соответствующие действия для аналитики.
     *
     * - Для события `session_up` отправляет событие старта сессии.
     * - Для события `USER_INFO` обновляет информацию о пользователе.
     * - Для события `pSplashScreenOpen` обновляет информацию о локали.
     *
     * @param route Событие, которое нужно обработать.
     */
    override fun onEvent(route: NavigationRoute) {
        val eventId = route.name
        val params = route.params

        // All handling runs in a launched coroutine, so processing may finish out of call order.
        scope.launch {
            when (eventId) {
                "session_up" -> if (!sessionStarted.getAndSet(true)) {
                    val session = SystemEvent.StartSession
                    logDebug("Log event: ${session.name}")
                    analytics.logEvent(session.name)
                    updateUserInfo()
                }

                "USER_INFO" -> updateUserInfo()
                "pSplashScreenOpen" -> updateLocale()
            }

            // Runs in addition to the name match above, so a matching route can update user info
            // twice.
            if (route is Destination.InitAnalytics || route is Destination.UpdateSessionParams) {
                updateUserInfo()
            }

            // Every route reaches trackEvent; Destination routes are filtered out there.
            trackEvent(route)
        }
    }

    private fun trackEvent(route: NavigationRoute) {
        if (isTrackable(route)) {
            // The screen name is recorded only for pScreenOpen without a fragment param. A missing
            // name gives an empty string, and a non-String name fails the cast.
            if (route.name == "pScreenOpen" && route.params.containsKey("fragment").not()) {
                analytics.addSessionParam(
                    SessionParam.ScreenName(route.params.getOrDefault("name", "") as String)
                )
            }
            logDebug("Log event: ${route.name} [${route.params}]")
            // Location is refreshed before each tracked event so the event carries the latest
            // cached position.
            analytics.addSessionParam(SessionParam.Location(locationCenter.getCachedLocation()))
            analytics.logEvent(route.name, route.params)
        }
    }

    /**
     * Проверяет, нужно ли отслеживать событие.
     *
     * @param route Событие для проверки.
     * @return `true`, если событие нужно отслеживать, `false` в противном случае.
     */
    private fun isTrackable(route: NavigationRoute): Boolean = route is Destination == false

    /**
     * Логирует сообщение, если включено логирование аналитики.
     *
     * @param message Сообщение, которое нужно логировать.
     */
    private fun logDebug(message: String) {
        // Only an explicit true enables logging; null or false skips it.
        if (debugManager.fetch(DebugKey.IsAnalyticsLoggingEnabled) == true) {
            logInfoWithTag(tag = "AppAnalytics", message = message)
        }
    }

    /**
     * Обновляет информацию о локали для аналитики.
     */
    private fun updateLocale() =
        analytics.addSessionParam(SessionParam.Locale(languageHandler.getCurrentLanguage().serverCode))

    /**
     * Обновляет информацию о пользователе для аналитики.
     */
    private fun updateUserInfo() {
        val user = getUserUseCase.applyDebugOverrides()
        analytics.addSessionParam(SessionParam.Udid(deviceManager.udid))
        // A missing location or an id of -1 is sent as 0.
        analytics.addSessionParam(SessionParam.IdBase(user.location?.id?.takeIf { res -> res != -1 } ?: 0))
        // An idPhone of -1 is also sent as 0.
        analytics.addSessionParam(SessionParam.IdLogin(user.idPhone.toInt().takeIf { res -> res != -1 } ?: 0))

        // Locale and location are refreshed with every user update.
        updateLocale()
        analytics.addSessionParam(SessionParam.Location(locationCenter.getCachedLocation()))
    }
}
