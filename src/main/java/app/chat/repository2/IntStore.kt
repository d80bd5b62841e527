/*
 * Declares a per-id Int Flow and a suspending bulk save from an id-to-value map.
 */
package app.chat.repository2

import kotlinx.coroutines.flow.Flow

interface IntStore {
    fun getIntFlow(id: Long): Flow<Int>

    suspend fun saveInts(values: Map<Long, Int>)
}
