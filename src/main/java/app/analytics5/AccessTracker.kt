package app.analytics5

/**
 * Access dialog events, keyed by the access type.
 */
interface AccessTracker {
    fun onAccessWindowShown(type: String)
    fun onRequestAccessClicked(type: String, buttonId: Int)
    fun onSkipAccessClicked(type: String)
}
