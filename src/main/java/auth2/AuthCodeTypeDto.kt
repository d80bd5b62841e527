package auth2

import T4.c_2

data class AuthCodeTypeDto(
    @c_2("IsDefault")
    var isDefault: Boolean? = null,
    @c_2("IsVisible")
    var isVisible: Boolean? = null,
    @c_2("Type")
    var type: AuthCodeType? = null,
    @c_2("Name")
    var name: String? = null
) {
    /**
     * Each constant repeats its lowercase name in both value and annotation, so the two must be
     * kept in step.
     */
    enum class AuthCodeType(val value: String) {
        @c_2("sms") Sms("sms"),
        @c_2("voicecall") VoiceCall("voicecall"),
        @c_2("droppedcall") DroppedCall("droppedcall"),
        @c_2("firebase") Firebase("firebase"),
        @c_2("whatsapp") WhatsApp("whatsapp")
    }
}
