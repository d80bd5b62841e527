/*
 * Groups three use cases received through constructor injection; the message getter and sender are
 * public properties, while the call use case stays private.
 */
package app.chat

import javax.inject.Inject
import app.chat.usecase.CallToUseCase
import app.chat.usecase.GetChatMessagesUseCase
import app.chat.usecase.SendChatMessageUseCase

class ChatInteractor @Inject constructor(
    val getChatMessagesUseCase: GetChatMessagesUseCase,
    val getSendMessageUseCase: SendChatMessageUseCase,
    private val callToUseCase: CallToUseCase,
)
