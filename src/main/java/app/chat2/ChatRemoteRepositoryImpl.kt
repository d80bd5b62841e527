/*
 * Implements the chat RemoteApi by building a Request2 for each call, sending it through a
 * RequestExecutor obtained on first use, and parsing the response body into a DTO with Gson. Each
 * method joins baseUrl with an ApiEndpoint path and sends token and locale as headers. When
 * parsing fails, the method logs the error and returns null. Only fetchTrip takes the mutex, so
 * its calls run one at a time, while the other methods may run alongside it and each other.
 */
package app.chat2

import dagger.Lazy
import javax.inject.Inject
import api.endpoints.ApiEndpoint
import app.chat.dto.BaseResponseDto
import app.chat.dto.ChatMarkAsReadBodyDto
import app.chat.dto.ChatMessagesResponseDto
import app.chat.dto.ChatSendMessageBodyDto
import app.chat.dto.ChatSettingsResponseDto
import app.chat.dto.ChatShortMessagesResponseDto
import app.chat.repository2.RemoteApi
import app.json.GsonHelper
import app.language.Request2
import app.language.RequestExecutor
import app.logging.logErrorWithThrowable
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.sync.Mutex

internal class ChatRemoteRepositoryImpl @Inject constructor(
    apiClientLazy: Lazy<RequestExecutor>
) : RemoteApi {
    /**
     * Wraps the injected dagger Lazy so the executor is resolved on the first request rather than
     * at construction. Kotlin lazy's default synchronized mode resolves it only once, even when
     * several coroutines ask at the same time.
     */
    private val apiClient: kotlin.Lazy<RequestExecutor> = lazy{
        apiClientLazy.get()
    }
    /**
     * Reads the lazy value on every access, so whichever request method runs first triggers the
     * resolution.
     */
    private val apiClientPrivate: RequestExecutor
        get() = apiClient.value

    /**
     * Guards fetchTrip only; no other method locks or reads it.
     */
    private val mutex = Mutex()

    override suspend fun fetchTrip(
        baseUrl: String,
        lastId: Long,
        token: String,
        locale: String
    ): ChatShortMessagesResponseDto? {
        // Locking before the try means a coroutine cancelled while waiting never reaches finally,
        // so unlock runs only after the lock was actually taken. Concurrent fetchTrip calls wait
        // here.
        mutex.lock()
        try {
            // lastId is sent as decimal text, e.g. 1500L becomes "1500". An exception thrown by
            // the executor is not caught here; it reaches the caller after finally releases the
            // lock.
            val response = apiClientPrivate(
                Request2(
                    method = Request2.Method.Get,
                    url = baseUrl + ApiEndpoint.GetChatShortMessages.path,
                    queryParams = mapOf("lastId" to lastId.toString()),
                    headers = mapOf("token" to token, "locale" to locale),
                    body = null,
                    properties = ApiEndpoint.GetChatShortMessages.params
                )
            )


            return runCatching {
                // The inner runCatching logs the Gson failure and yields null, and the outer one
                // passes that null on, so callers get null instead of an exception for an
                // unreadable body.
                runCatching {
                    GsonHelper.gson.fromJson<ChatShortMessagesResponseDto>(response.body, object : TypeToken<ChatShortMessagesResponseDto>() {}.type)
                }.onFailure { error ->
                    logErrorWithThrowable(GsonHelper,error)
                }.getOrNull()
            }.getOrNull()
        } finally {
            // Runs on success, failure and cancellation alike, so a later fetchTrip is not left
            // waiting on a held lock.
            mutex.unlock()
        }
    }


    /**
     * Takes no mutex, so it can run at the same time as fetchTrip.
     */
    override suspend fun submitTrip(
        baseUrl: String,
        chatId: Long,
        token: String,
        locale: String,
        body: ChatSendMessageBodyDto
    ): BaseResponseDto? {
        // String.format fills the endpoint's path template with chatId as text, e.g. 42 becomes
        // "42". The body is passed to Request2 unchanged.
        val response = apiClientPrivate(
            Request2(
                method = Request2.Method.Post,
                url = baseUrl + String.format(ApiEndpoint.CreateChatMessage.path,  chatId.toString()),
                headers = mapOf("token" to token, "locale" to locale),
                body = body,
                queryParams = emptyMap(),
                properties = ApiEndpoint.CreateChatMessage.params
            )
        )


        // Uses the same parse-and-log pattern as fetchTrip: a body Gson cannot read gives null.
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(response.body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { error ->
                logErrorWithThrowable(GsonHelper,error)
            }.getOrNull()
        }.getOrNull()
    }


    /**
     * This is the only method that also sends a timezone header.
     */
    override suspend fun fetchTripDetails(
        baseUrl: String,
        lastId: Long,
        chatId: Long,
        token: String,
        locale: String,
        timezone: String
    ): ChatMessagesResponseDto? {
        // chatId goes into the path template, and lastId goes into the query string as text.
        val response = apiClientPrivate(
            Request2(
                method = Request2.Method.Get,
                url = baseUrl + String.format(ApiEndpoint.GetChatMessages.path,  chatId.toString()),
                queryParams = mapOf("lastId" to lastId.toString()),
                headers = mapOf("token" to token, "locale" to locale,"timezone" to timezone),
                body = null,
                properties = ApiEndpoint.GetChatMessages.params
            )
        )


        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<ChatMessagesResponseDto>(response.body, object : TypeToken<ChatMessagesResponseDto>() {}.type)
            }.onFailure { error ->
                logErrorWithThrowable(GsonHelper,error)
            }.getOrNull()
        }.getOrNull()
    }

    /**
     * No id is involved: the URL is baseUrl plus the fixed settings path, and the query is empty.
     */
    override suspend fun fetchSession(
        baseUrl: String,
        token: String,
        locale: String
    ): ChatSettingsResponseDto? {
        val response = apiClientPrivate(
            Request2(
                method = Request2.Method.Get,
                url = baseUrl + ApiEndpoint.GetChatSettings.path,
                queryParams = emptyMap(),
                headers = mapOf("token" to token, "locale" to locale),
                body = null,
                properties = ApiEndpoint.GetChatSettings.params
            )
        )


        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<ChatSettingsResponseDto>(response.body, object : TypeToken<ChatSettingsResponseDto>() {}.type)
            }.onFailure { error ->
                logErrorWithThrowable(GsonHelper,error)
            }.getOrNull()
        }.getOrNull()
    }


    /**
     * Posts the ChatMarkAsReadBodyDto to a fixed path; unlike submitTrip, nothing is formatted
     * into the URL.
     */
    override suspend fun submitSession(
        baseUrl: String,
        token: String,
        locale: String,
        body: ChatMarkAsReadBodyDto
    ): BaseResponseDto? {
        val response = apiClientPrivate(
            Request2(
                method = Request2.Method.Post,
                url = baseUrl + ApiEndpoint.SetChatMessagesAsRead.path,
                headers = mapOf("token" to token, "locale" to locale),
                body = body,
                queryParams = emptyMap(),
                properties = ApiEndpoint.SetChatMessagesAsRead.params
            )
        )


        // Returns null if the reply cannot be parsed into BaseResponseDto, the same type
        // submitTrip returns.
        return runCatching {
            runCatching {
                GsonHelper.gson.fromJson<BaseResponseDto>(response.body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { error ->
                logErrorWithThrowable(GsonHelper,error)
            }.getOrNull()
        }.getOrNull()
    }

}
