/*
 * Gives each key its own shared flow of Unit signals, created on first use by either method.
 * clearSignal emits one signal with no replay, so only collectors already subscribed to that key
 * receive it.
 */
package app.chat2

import app.chat.repository2.SignalStore
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class RefreshSignals @Inject constructor() : SignalStore {
    private val signalsByKey = mutableMapOf<Long, MutableSharedFlow<Unit>>()

    override fun getSignalFlow(key: Long): Flow<Unit> {
        return signalsByKey[key] ?: synchronized(this) {
            signalsByKey.getOrPut(key) { MutableSharedFlow() }
        }
    }

    override suspend fun clearSignal(key: Long) {
        val mutableFlow = signalsByKey[key] ?: synchronized(this) {
            signalsByKey.getOrPut(key) { MutableSharedFlow() }
        }

        mutableFlow.emit(Unit)
    }
}
