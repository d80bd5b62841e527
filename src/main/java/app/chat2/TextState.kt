/*
 * Holds one name in a state flow starting empty; saveName replaces it and get exposes a read-only
 * view.
 */
package app.chat2

import app.chat.repository2.NameStore
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TextState @Inject constructor() : NameStore {
    private val text = MutableStateFlow("")

    override suspend fun saveName(name: String) {
        text.value = name
    }

    override fun get(): Flow<String> = text.asStateFlow()
}
