/*
 * Callback contract for messages, enabled toggles, clearing and progress.
 */
package listener

interface StatusListener {
    fun onMessage(message: String?)
    fun onEnabledChanged(enabled: Boolean)
    fun onCleared()
    fun onProgress(progress: Int)
}
