package app.chat2

import app.chat.repository2.StringStore
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The chat host name from the settings reply; blank until the first save, which readers skip.
 */
class HostnameState @Inject constructor() : StringStore {
    private val hostname = MutableStateFlow("")

    override suspend fun save(value: String) {
        hostname.value = value
    }

    override fun get(): Flow<String> = hostname.asStateFlow()
}
