package app.analytics5

/**
 * Profile screen events. Null string arguments are sent as empty strings.
 */
interface ProfileTracker {
    fun trackScreenClose()
    fun trackScreenOpen(source: String)
    fun trackRequiredFieldClick(type: String?)
    fun trackDialogResult(type: String?, ok: Boolean)
    fun trackRequiredFieldChange(type: String?, value: String?)
    fun trackDialogDismiss(dialogType: String?)
    fun trackSkip()
    fun trackEmergencyContactAdd()
    fun trackSexClick()
    fun trackEmergencyContactClose()
    fun trackBirthdayClick()
    fun trackMailClick()
    fun trackIcClick()
    fun trackMailChange(status: Boolean)
    fun trackContinue()
    fun trackEmergencyContactClick()
    fun trackFirstNameClick()
    fun trackLogOutClick()
}
