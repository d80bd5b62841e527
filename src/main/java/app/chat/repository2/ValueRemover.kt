/*
 * Declares a single suspending operation that removes a stored value by String key.
 */
package app.chat.repository2

interface ValueRemover {
    suspend fun removeValue(key: String)
}
