/*
 * Keeps one nullable CalculateItemDto in a state flow that starts as null: saveMessage replaces
 * it, get exposes it read-only, and reset clears it.
 */
package calculate.impl

import app.chat.repository.ChatMessageStore
import javax.inject.Inject
import app.dto.CalculateItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CalculateLocalRepositoryImpl @Inject constructor(
    private val scope: CoroutineScope,
) : ChatMessageStore {

    private val state: MutableStateFlow<CalculateItemDto?> = MutableStateFlow(null)

    override suspend fun saveMessage(item: CalculateItemDto?) {
        state.emit(item)
    }

    override fun get(): StateFlow<CalculateItemDto?> = state.asStateFlow()

    override fun reset() {
        // Clearing is launched on the injected scope rather than awaited, so get may still show
        // the old item right after reset returns.
        scope.launch {
            saveMessage(null)
        }
    }
}
