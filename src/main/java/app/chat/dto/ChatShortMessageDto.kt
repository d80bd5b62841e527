/*
 * Compact message tied to an order id, with the same nested body shape.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

data class ChatShortMessageDto(
  @SerializedName("id") val id: Long? = null,
  @SerializedName("order_id") val orderId: Long? = null,
  @SerializedName("body") val body: ChatBodyDto? = null
)
