/*
 * Holds PushTokenDto state that callers set and observe as a Flow.
 */
package app.contract

import app.push.dto.PushTokenDto
import kotlinx.coroutines.flow.Flow

interface SessionStateSource {
    fun get(): Flow<PushTokenDto>
    fun setState(state: PushTokenDto)
}
