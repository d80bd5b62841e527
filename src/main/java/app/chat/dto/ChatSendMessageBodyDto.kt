/*
 * Outgoing message body, with a factory for the text form.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatSendMessageBodyDto(
  @SerializedName("type") val type: String? = null, // "text"
  @SerializedName("body") val body: ChatBodyDto? = null
) {
  companion object {
    /**
     * Wraps the string twice, giving type "text" and body.text.value equal to the argument.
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
