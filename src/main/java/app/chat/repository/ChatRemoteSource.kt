/*
 * Remote calls for current and archived messages, each taking a free-form parameter map, plus a
 * call that fetches the settings of one chat.
 */
package app.chat.repository

import app.dto.CalculatePricesResponseDto
import app.dto.CalculateResponseDto

interface ChatRemoteSource {

    suspend fun fetchMessages(params: Map<String, Any?>): List<CalculatePricesResponseDto>?

    suspend fun fetchArchivedMessages(params: Map<String, Any?>): List<CalculatePricesResponseDto>?

    suspend fun fetchChatSettings(chatId: Long, params: Map<String, Any?>): CalculateResponseDto
}
