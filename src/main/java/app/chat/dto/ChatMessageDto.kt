/*
 * One chat message as Gson maps it. Every field is nullable with a null default, so absent JSON
 * keys stay null.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatMessageDto(
  @SerializedName("id") val id: Long? = null,
  @SerializedName("is_incoming") val isIncoming: Boolean? = null,
  @SerializedName("author_name") val authorName: String? = null,
  @SerializedName("type") val type: String? = null,
  @SerializedName("is_new") val isNew: Boolean? = null,
  @SerializedName("time") val time: String? = null,
  @SerializedName("body") val body: ChatBodyDto? = null
)
