package chat

import app.chat.dto.ChatBodyDto
import app.chat.dto.ChatMessageDto
import app.chat.dto.ChatSettingsResponseDto
import app.chat.dto.ChatShortMessageDto
import app.chat.model.ChatMessage
import app.chat.model.ChatSettings
import app.chat.model.ChatShortMessage
import app.chat.model.MessageBody

/**
 * A body without text becomes empty text, so every message has a body to show.
 */
internal fun ChatBodyDto?.toMessageBody(): MessageBody = MessageBody.Text(this?.text?.value.orEmpty())

// Missing ids become 0, missing flags false and missing texts empty.
internal fun ChatMessageDto.toChatMessage() = ChatMessage(
    id = id ?: 0L,
    isIncoming = isIncoming ?: false,
    authorName = authorName.orEmpty(),
    type = type.orEmpty(),
    isNew = isNew ?: false,
    time = time.orEmpty(),
    body = body.toMessageBody(),
)

internal fun ChatShortMessageDto.toChatShortMessage() = ChatShortMessage(
    id = id ?: 0L,
    orderId = orderId ?: 0L,
    body = body.toMessageBody(),
)

/**
 * Missing periods become 0, which is what ChatSettings.createDefault holds.
 */
internal fun ChatSettingsResponseDto.toChatSettings() = ChatSettings(
    typingEvent = ChatSettings.TypingEvent(
        animationTimeSeconds = typingEvent?.animationTime ?: 0,
        intervalSecondsSendingEvent = typingEvent?.intervalSendingEvent ?: 0,
    ),
    requestPeriodSeconds = requestPeriod ?: 0,
    requestPeriodForActiveChatSeconds = requestPeriodForActiveChat ?: 0,
)
