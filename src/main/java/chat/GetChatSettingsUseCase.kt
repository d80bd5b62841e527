package chat

import app.chat.model.ChatSettings
import javax.inject.Inject
import app.chat.repository2.ItemStore
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetChatSettingsUseCase @Inject constructor(
    chatSettingsRepositoryLazy: Lazy<ItemStore>,
) {

    private val settingsRepository: ItemStore by lazy { chatSettingsRepositoryLazy.get() }

    /**
     * The settings that UpdateChatSettingsUseCase saved, again after every save.
     */
    fun getSettings(): Flow<ChatSettings> = settingsRepository.get().map { it.toChatSettings() }

    fun observe(): Flow<ChatSettings?> = getSettings()
}
