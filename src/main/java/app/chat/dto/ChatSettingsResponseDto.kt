/*
 * Chat timing settings. All parameters have defaults, so Kotlin emits a no-argument constructor
 * that Gson fills, keeping defaults for missing keys. An explicit JSON null still yields null.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatSettingsResponseDto(
  @SerializedName("typing_event") val typingEvent: TypingEvent? = TypingEvent(),
  @SerializedName("request_period") val requestPeriod: Int? = 30,
  @SerializedName("request_period_for_active_chat") val requestPeriodForActiveChat: Int? = 10,
  @SerializedName("last_message_id") val lastMessageId: Long? = 0
) : BaseResponseDto() {
  /**
   * Typing indicator timings, each defaulting to 3.
   */
  data class TypingEvent(
    @SerializedName("animation_time") val animationTime: Int? = 3,
    @SerializedName("interval_sending_event") val intervalSendingEvent: Int? = 3
  )
}
