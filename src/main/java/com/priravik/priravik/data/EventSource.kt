/*
 * Declares a state stream that holds one nullable TripBase, plus a suspending setter that replaces
 * it.
 */
package com.priravik.priravik.data

import kotlinx.coroutines.flow.StateFlow
import com.priravik.priravik.struct.TripBase

interface EventSource {

    fun get(): StateFlow<TripBase?>

    suspend fun emitEvent (event: TripBase?)
}
