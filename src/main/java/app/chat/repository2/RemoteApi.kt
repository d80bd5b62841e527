/*
 * Declares the suspending chat network calls: fetching and submitting messages for a trip,
 * fetching message details for a trip and order, and fetching session settings or submitting read
 * marks. Every call takes a token, a language and a version. Each call returns a nullable response
 * DTO, so callers must handle null.
 */
package app.chat.repository2

import app.chat.dto.BaseResponseDto
import app.chat.dto.ChatMarkAsReadBodyDto
import app.chat.dto.ChatMessagesResponseDto
import app.chat.dto.ChatSendMessageBodyDto
import app.chat.dto.ChatSettingsResponseDto
import app.chat.dto.ChatShortMessagesResponseDto

interface RemoteApi {
    /**
     * The order of lang and version differs between these methods, so pass them by name to avoid
     * swapping them.
     */
    suspend fun fetchTrip(
        token: String,
        tripId: Long,
        lang: String,
        version: String
    ): ChatShortMessagesResponseDto?

    suspend fun submitTrip(
        token: String,
        tripId: Long,
        version: String,
        lang: String,
        body: ChatSendMessageBodyDto
    ): BaseResponseDto?

    suspend fun fetchTripDetails(
        token: String,
        tripId: Long,
        orderId: Long,
        version: String,
        lang: String,
        platformName: String
    ): ChatMessagesResponseDto?

    suspend fun fetchSession(
        token: String,
        lang: String,
        version: String
    ): ChatSettingsResponseDto?

    suspend fun submitSession(
        token: String,
        lang: String,
        version: String,
        body: ChatMarkAsReadBodyDto
    ): BaseResponseDto?
}
