/*
 * Declares a suspending save of one String and a Flow for observing strings.
 */
package app.chat.repository2

import kotlinx.coroutines.flow.Flow

interface StringStore {
    suspend fun save(value: String)

    fun get(): Flow<String>
}
