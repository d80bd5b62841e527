package app.chat.dto

import T4.c_2

internal data class ChatSendMessageBodyDto(
  @c_2("type") val type: String? = null, // "text"
  @c_2("body") val body: ChatBodyDto? = null
) {
  companion object {
    /**
     * Builds {"type":"text","body":{"text":{"value":value}}}; value is passed through unchanged,
     * even when empty.
     */
    fun ofText(value: String): ChatSendMessageBodyDto {
      return ChatSendMessageBodyDto(
        "text",
        ChatBodyDto(
          ChatBodyDto.ValueDto(
            value
          )
        )
      )
    }
  }
}
