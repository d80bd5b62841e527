/*
 * Gson-mapped description of one auth code delivery option, with every field nullable and mutable.
 */
package auth2

import com.google.gson.annotations.SerializedName

data class AuthCodeTypeDto(
    @SerializedName("IsDefault")
    var isDefault: Boolean? = null,
    @SerializedName("IsVisible")
    var isVisible: Boolean? = null,
    @SerializedName("Type")
    var type: AuthCodeType? = null,
    @SerializedName("Name")
    var name: String? = null
) {
    enum class AuthCodeType(val value: String) {
        @SerializedName("sms") Sms("sms"),
        @SerializedName("voicecall") VoiceCall("voicecall"),
        @SerializedName("droppedcall") DroppedCall("droppedcall"),
        @SerializedName("firebase") Firebase("firebase"),
        @SerializedName("whatsapp") WhatsApp("whatsapp")
    }
}
