/*
 * Describes one auth-code option with nullable flags, a name and a nested-enum type.
 */
package authcode

data class AuthCodeTypeResult(
    val isDefault: Boolean?,
    val isVisible: Boolean?,
    val type: AuthCodeType?,
    val name: String?,
) {
    enum class AuthCodeType {
        Sms,
        VoiceCall,
        DroppedCall,
        Firebase,
        WhatsApp
    }
}
