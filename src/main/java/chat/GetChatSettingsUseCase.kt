package chat

import app.chat.model.ChatSettings
import app.chat.repository2.ItemStore
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetChatSettingsUseCase(
    chatSettingsRepositoryLazy: Lazy<ItemStore>,
) {

    private val settingsRepository: ItemStore by lazy { chatSettingsRepositoryLazy.get() }

    /**
     * The settings that UpdateChatSettingsUseCase saved, again after every save.
     */
    fun getSettings(): Flow<ChatSettings> = settingsRepository.get().map { it.toChatSettings() }

    fun observe(): Flow<ChatSettings?> = getSettings()
}
