/*
 * Bundles eight use cases and one repository, all constructor-injected and public, so a consumer
 * needs a single dependency. These imports come from package chat, so GetChatMessagesUseCase and
 * SendChatMessageUseCase here are different types from the same-named ones in app.chat.usecase.
 */
package app.chat

import javax.inject.Inject
import chat.GetChatMessagesUseCase
import chat.GetChatSettingsUseCase
import chat.GetChatShortMessagesUseCase
import chat.ChatTypingEventUseCase
import chat.LazyChatMessageLastIdRepository
import chat.SendChatMessageMarkAsReadUseCase
import chat.SendChatMessageUseCase
import chat.UpdateChatMessagesUseCase
import chat.UpdateShortChatMessagesUseCase

class ChatUseCases @Inject constructor(
    val getChatSettingsUseCase: GetChatSettingsUseCase,
    val getSendMessageUseCase: SendChatMessageUseCase,
    val getUpdateChatMessagesUseCase: UpdateChatMessagesUseCase,
    val getUpdateShortChatMessagesUseCase: UpdateShortChatMessagesUseCase,
    val getChatMessagesUseCase: GetChatMessagesUseCase,
    val getLastReadMessageIdUseCase: LazyChatMessageLastIdRepository,
    val getChatShortMessagesUseCase: GetChatShortMessagesUseCase,
    val getChatTypingEventUseCase: ChatTypingEventUseCase,
    val getMarkAsReadUseCase: SendChatMessageMarkAsReadUseCase,
)
