package app.chat.dto

import T4.c_2

/**
 * Text is nested as {"text": {"value": ...}}; any missing level stays null.
 */
internal data class ChatBodyDto(
  @c_2("text") val text: ValueDto? = null
) {
  data class ValueDto(
    @c_2("value") val value: String? = null
  )
}
