package app.platform

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Drops items that arrive less than [time] ms after the last emitted one
fun <T> Flow<T>.ignoreNextItemTimeout(time: Long): Flow<T> = flow {
    // Starting at zero lets the first item pass.
    var lastEmitTime = 0L
    collect {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastEmitTime >= time) {
            lastEmitTime = currentTime
            emit(it)
        }
    }
}

// Emits each item paired with the one before it; the first item is only remembered
fun <T> Flow<T>.withPrevious(): Flow<Pair<T, T>> = flow {
    var tWrapper: T? = null
    collect {
        // A null item is indistinguishable from "nothing remembered", so after a null the next
        // item starts a new pair.
        when (tWrapper) {
            null -> tWrapper = it
            else -> {
                emit(tWrapper!! to it)
                tWrapper = it
            }
        }
    }
}
