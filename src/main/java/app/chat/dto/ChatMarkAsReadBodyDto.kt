/*
 * Body holding message ids under read_message_ids; every field is nullable.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatMarkAsReadBodyDto(
  @SerializedName("read_message_ids") val readMessageIds: List<Long>? = null
)
