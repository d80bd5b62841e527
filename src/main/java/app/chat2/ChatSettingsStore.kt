/*
 * Keeps the latest chat settings in a StateFlow and hands them out as a flow that drops the
 * initial null and any later one.
 */
package app.chat2

import app.chat.dto.ChatSettingsResponseDto
import javax.inject.Inject
import app.chat.repository2.ItemStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull

internal class ChatSettingsStore @Inject constructor() : ItemStore{
    private val settings = MutableStateFlow<ChatSettingsResponseDto?>(null)
    override suspend fun saveItem(item: ChatSettingsResponseDto?) {
        settings.value = item
    }

    /**
     * Collectors wait for the first non-null save. Equal saves are not emitted again.
     */
    override fun get(): Flow<ChatSettingsResponseDto> = settings.asStateFlow().filterNotNull()



}
