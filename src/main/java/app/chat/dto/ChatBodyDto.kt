/*
 * Message body whose text arrives one level deeper, as text.value in JSON.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatBodyDto(
  @SerializedName("text") val text: ValueDto? = null
) {
  data class ValueDto(
    @SerializedName("value") val value: String? = null
  )
}
