package app.chat.dto

import T4.c_2

/**
 * All fields default to null; time is kept as a raw string.
 */
internal data class ChatMessageDto(
  @c_2("id") val id: Long? = null,
  @c_2("is_incoming") val isIncoming: Boolean? = null,
  @c_2("author_name") val authorName: String? = null,
  @c_2("type") val type: String? = null,
  @c_2("is_new") val isNew: Boolean? = null,
  @c_2("time") val time: String? = null,
  @c_2("body") val body: ChatBodyDto? = null
)
