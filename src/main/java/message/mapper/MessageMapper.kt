/*
 * Converts two kinds of chat message into ChatMessageUI. The chat2 message maps its type and
 * subtype enums directly. The app message takes its bubble type from the caller and its read
 * status from a last-read id.
 */
package message.mapper

import app.chat.model.MessageBody
import app.chat.ui.BubbleType
import app.chat.ui.ChatMessageUI
import app.chat.ui.DeliveryStatus
import app.chat.ui.Direction
import app.chat.ui.MessageContent
import chat2.ChatMessage
import chat2.MessageSubType
import chat2.MessageType

fun ChatMessage.toDomainMessage(): ChatMessageUI {
	val direction = when (type) {
		MessageType.UNKNOWN -> Direction.UNKNOWN
		MessageType.INCOMING -> Direction.INCOMING
		MessageType.OUTGOING -> Direction.OUTGOING
	}
	
	val bubbleType = when (subType) {
		MessageSubType.LAST -> BubbleType.LAST
		MessageSubType.FIRST -> BubbleType.FIRST
		MessageSubType.MIDDLE -> BubbleType.MIDDLE
		// An unknown subtype is drawn as a standalone bubble.
		MessageSubType.SINGLE, MessageSubType.UNKNOWN -> BubbleType.SINGLE
	}
	
	// Only text content is produced, and delivery status and author are left unknown.
	val content: MessageContent = MessageContent.Text(text)
	
	return ChatMessageUI(
		id,
		isNew = !isRead,
		content,
		status = DeliveryStatus.UNKNOWN,
		direction,
		bubbleType,
		time,
		authorName = null
	)
}

fun app.chat.model.ChatMessage.toDomainBubble(bubbleType: BubbleType, lastReadId: Long): ChatMessageUI {
	val content = when (body) {
		is MessageBody.Text -> MessageContent.Text(body.value)
	}
	val status = when {
		// Ids up to and including lastReadId count as read. For example, with lastReadId 10, id 10
		// is READ and id 11 is SENT.
		id <= lastReadId -> DeliveryStatus.READ
		else -> DeliveryStatus.SENT
	}
	val direction = if (isIncoming) Direction.INCOMING else Direction.OUTGOING

	return ChatMessageUI(
		id = id,
		isNew = isNew,
		data = content,
		status = status,
		direction = direction,
		bubbleType = bubbleType,
		time = time,
		authorName = authorName
	)
}
