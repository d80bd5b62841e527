/*
 * Records the latest string passed to removeValue in a private state flow starting empty.
 */
package app.chat2

import app.chat.repository2.ValueRemover
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class TextSink @Inject constructor() : ValueRemover {
    private val text = MutableStateFlow("")

    override suspend fun removeValue(deletedItem: String) {
        text.value = deletedItem
    }
}
