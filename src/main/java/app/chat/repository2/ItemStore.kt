/*
 * Declares saving a nullable ChatSettingsResponseDto and observing settings as a Flow.
 */
package app.chat.repository2

import app.chat.dto.ChatSettingsResponseDto
import kotlinx.coroutines.flow.Flow

interface ItemStore {
    suspend fun saveItem(settings: ChatSettingsResponseDto?)

    fun get(): Flow<ChatSettingsResponseDto>
}
