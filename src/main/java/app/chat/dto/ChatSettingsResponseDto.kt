package app.chat.dto

import T4.c_2

/**
 * Defaults used when not supplied: request period 30, or 10 for an active chat, last id 0.
 */
internal data class ChatSettingsResponseDto(
  @c_2("typing_event") val typingEvent: TypingEvent? = TypingEvent(),
  @c_2("request_period") val requestPeriod: Int? = 30,
  @c_2("request_period_for_active_chat") val requestPeriodForActiveChat: Int? = 10,
  @c_2("last_message_id") val lastMessageId: Long? = 0
) : BaseResponseDto() {
  data class TypingEvent(
    @c_2("animation_time") val animationTime: Int? = 3,
    @c_2("interval_sending_event") val intervalSendingEvent: Int? = 3
  )
}
