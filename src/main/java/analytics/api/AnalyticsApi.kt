/*
 * Sends analytics data over HTTP. One call opens a session by posting start info, and the other
 * posts an event batch. Both build the URL from the host repository and the current config,
 * serialize the body with Gson, and run the blocking OkHttp call inside the calling coroutine.
 * Start requests are retried with a five-second pause, while batch requests are tried once and
 * pause five seconds on failure. Every thrown error is logged and becomes null or false instead of
 * propagating.
 */
package analytics.api

import com.google.gson.Gson
import javax.inject.Inject
import com.priravik.analytics.data.models.dto.BatchDto
import com.priravik.analytics.data.models.dto.InitAnalyticsBodyDto
import com.priravik.analytics.data.models.dto.InitAnalyticsResponseDto
import com.priravik.analytics.data.models.dto.MetaInfoDto
import javax.inject.Provider as InstanceProvider
import kotlinx.coroutines.delay
import logging.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import analytics.repository.ConfigRepository
import analytics.repository.HostRepository

/**
 * The client comes through a provider, so get() is called again for every request attempt.
 */
class PriravikAnalyticsApi @Inject constructor(
    private val okHttpClient: InstanceProvider<OkHttpClient>,
    private val hostRepository: HostRepository,
    private val configRepository: ConfigRepository,
) {

    /**
     * Returns the parsed start response, or null when no attempt succeeds, the body fails to
     * parse, or any step throws.
     */
    suspend fun initAnalytics(
        deviceId: String,
        sessionId: String,
    ): InitAnalyticsResponseDto? = runCatching {
        // Получить config
        val config = configRepository.config.value
        // Получить actual host
        val hostForLeastStart = hostRepository.get()
        // Получить host из репозитория
        val host = hostRepository.get()

        // Сфорировать dto
        val url = String.format(
            "%sapi/v%s/send_events/%s/start?userPseudoId=%s&deviceSessionId=%s",
            host,
            config?.analyticsTransferConfig?.jsonSchemeVersion,
            config?.appName,
            deviceId,
            sessionId,
        )

        // The device id serves as the pseudo id, and the host read first replaces analyticsUrl; if
        // the config or its start info is null, appStartInfo is null.
        val bodyDto = InitAnalyticsBodyDto(
            meta = MetaInfoDto(
                null,
                userId = config?.udid,
                pseudoId = deviceId,
            ),
            appStartInfo = config?.appStartInfo?.toDto()?.copy(
                analyticsUrl = hostForLeastStart,
            ),
        )

        // Выполнить запрос
        // по неуспешному коду или какой-либо ошибке нужно повторить попытку
        // не более 3 раз
        // интервал между попытками 5 секунд
        val response = runCatching {
            val requestBuilder = Request.Builder()
                .url(url)
                .post(
                    runCatching {
                        // A serialization failure yields an empty JSON body instead of aborting
                        // the request.
                        Gson().toJson(bodyDto)
                    }.getOrNull().orEmpty().toRequestBody("application/json".toMediaTypeOrNull())
                )

            var lastResponse: Response? = null
            // The range 0..3 allows up to four calls, and each unsuccessful one, the last
            // included, is followed by a 5 s wait, so four failures take about 20 s.
            for (attempt in 0..3) {
                // Попытаться выполнить запрос
                lastResponse?.close()
                // An exception from execute becomes null, so a network error counts as an
                // unsuccessful attempt and logs code null.
                lastResponse = runCatching {
                    okHttpClient.get().newCall(requestBuilder.build()).execute()
                }.onFailure {
                    Logger.tag("ContosoAnalytics").error(it)
                }.getOrNull()

                if (lastResponse?.isSuccessful == true) break

                Logger.tag("ContosoAnalytics")
                    .info("Retry request: [code: ${lastResponse?.code}]")

                // Выполнить задержку перед новой попыткой
                delay(5_000L)
            }
            // Holds the first successful response, or the last unsuccessful one (possibly null)
            // once the loop ends.
            lastResponse
        }.getOrElse {
            Logger.error(it)
            null
        }

        // A non-2xx response is closed unread; with no usable response the input is empty, and Gson
        // returns null for empty input.
        val responseBody = response?.use { if (it.isSuccessful) it.body?.string() else null }.orEmpty()
        runCatching {
            // The TypeToken subclass gives Gson the full target type.
            Gson().fromJson<InitAnalyticsResponseDto?>(
                responseBody,
                InitAnalyticsResponseTypeToken().type
            )
        }.getOrNull()
    }.getOrElse {
        Logger.error(it)
        null
    }

    /**
     * Returns true only when one POST gets a 2xx code. The pseudo id and session id come from the
     * batch meta and deviceId fills deviceSessionId, so a null batch puts "null" into the query
     * and batchSize 0.
     */
    suspend fun sendBatch(deviceId: String, batch: BatchDto?): Boolean = runCatching {
        // Получить config
        val config = configRepository.config.value
        // Получить host
        val host = hostRepository.get()
        // Составить url
        val url = String.format(
            "%sapi/v%s/send_events/%s?userPseudoId=%s&deviceSessionId=%s&sessionId=%s&batchSize=%s",
            host,
            config?.analyticsTransferConfig?.jsonSchemeVersion,
            config?.appName,
            batch?.meta?.pseudoId,
            deviceId,
            batch?.meta?.sessionId,
            batch?.events?.size ?: 0
        )

        // Сделать запрос
        // по неуспешному коду или какой-либо ошибке выдержать паузу 5 секунд
        val response = runCatching {
            val requestBuilder = Request.Builder()
                .url(url)
                .apply {
                    // With a null batch no body is set, so the builder keeps OkHttp's default GET
                    // method.
                    batch?.let { dto ->
                        post(
                            runCatching {
                                Gson().toJson(dto)
                            }.getOrNull().orEmpty().toRequestBody("application/json".toMediaTypeOrNull())
                        )
                    }
                }

            // Попытаться выполнить запрос
            val lastResponse = runCatching {
                okHttpClient.get().newCall(requestBuilder.build()).execute()
            }.onFailure {
                Logger.tag("ContosoAnalytics").error(it)
            }.getOrNull()

            // There is no retry here; a failure only delays the return by 5 s, and resending is
            // left to the caller.
            if (lastResponse?.isSuccessful != true) {
                Logger.tag("ContosoAnalytics")
                    .info("Retry request: [code: ${lastResponse?.code}]")

                // Выполнить задержку после неуспешной попытки
                delay(5_000L)
            }
            lastResponse
        }.getOrElse {
            Logger.error(it)
            null
        }

        Logger
            .tag("ContosoAnalytics")
            .info("Response: [code: ${response?.code}]")

        // The body is never read; only the status code decides the result.
        response?.close()
        // Вернуть результат
        response?.isSuccessful == true
    }.getOrElse {
        Logger.error(it)
        false
    }

}
