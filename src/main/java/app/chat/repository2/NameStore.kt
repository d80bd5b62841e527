/*
 * Declares a suspending save of a name String and a String Flow for reading.
 */
package app.chat.repository2

import kotlinx.coroutines.flow.Flow

interface NameStore {
    suspend fun saveName(name: String)

    fun get(): Flow<String>
}
