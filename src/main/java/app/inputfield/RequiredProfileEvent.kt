package app.inputfield

/**
 * How the required-profile screen was left. [result] is the text handed back under
 * "EXTRA_RESULT"; fromResult/fromKey read it again, and unknown or missing text counts as Back.
 */
sealed class RequiredProfileEvent(val result: String) {

    /**
     * The profile was saved, or there was nothing to send.
     */
    data object Saved : RequiredProfileEvent("saved")

    /**
     * The user cancelled; the flow that asked for the profile stops.
     */
    data object Cancel : RequiredProfileEvent("cancel")

    /**
     * The user went back without saving; the profile step is skipped.
     */
    data object Back : RequiredProfileEvent("back")

    /**
     * The callers' names for the saved outcome.
     */
    object Status {
        val COMPLETED: RequiredProfileEvent = Saved
    }

    companion object {
        val Cancelled: RequiredProfileEvent = Cancel
        val EXIT: RequiredProfileEvent = Cancel
        val SkipProfile: RequiredProfileEvent = Back

        fun fromResult(result: String): RequiredProfileEvent = when (result) {
            Saved.result -> Saved
            Cancel.result -> Cancel
            else -> Back
        }

        fun fromKey(key: String): RequiredProfileEvent = fromResult(key)
    }
}
