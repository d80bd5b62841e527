/*
 * Carries one push message as Gson reads it: ids, type, text, nested parameters, timestamps and
 * flags. Every field is nullable with a null default, so a key absent from the JSON leaves its
 * field null.
 */
package app.push.dto

import com.google.gson.annotations.SerializedName

/**
 * sendingTimestamp stays a string while deliveryTimestamp and deliveryRealtime are longs, so
 * comparing them needs parsing first.
 */
data class PushMessageDto(
    @SerializedName("orderid")
    val orderId: String? = null,
    @SerializedName("messageid")
    val messageId: String? = null,
    @SerializedName("messagetype")
    val messageType: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("params")
    val params: PushMessageParamsDto? = null,
    @SerializedName("isLocalDataInitialized")
    val isLocalDataInitialized: Boolean? = null,
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("sendingTimestamp")
    val sendingTimestamp: String? = null,
    @SerializedName("deliveryTimestamp")
    val deliveryTimestamp: Long? = null,
    @SerializedName("deliveryRealtime")
    val deliveryRealtime: Long? = null,
    @SerializedName("isShown")
    val isShown: Boolean? = null,
    @SerializedName("channel")
    val channel: String? = null
)
