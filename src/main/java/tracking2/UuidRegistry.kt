/*
 * Keeps registered uuids in the order they were added and publishes one of them through a state
 * flow that get exposes read-only. Put, clear and remove are synchronized, so the list and the
 * flow value change together.
 */
package tracking2

import app.storage2.StringStore
import javax.inject.Inject
import java.util.Vector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps registered uuids and exposes the first of them as the current uuid
 */
internal class UuidRegistry @Inject constructor() : StringStore {
    private val currentUuid = MutableStateFlow("")
    private val uuids = Vector<String>()

    @Synchronized
    override fun put(uuid: String) {
        uuids.add(uuid)
        // A new uuid becomes current only when none is current, so later puts leave the current
        // one alone.
        if (currentUuid.value.isEmpty()) {
            uuids.firstOrNull()?.let {
                currentUuid.value = it
            }
        }
    }

    @Synchronized
    override fun clear() {
        uuids.clear()
        currentUuid.value = ""
    }

    override fun get(): Flow<String> = currentUuid.asStateFlow()

    @Synchronized
    override fun remove(uuid: String) {
        uuids.remove(uuid)
        // After any removal the oldest remaining uuid becomes current, even when the removed uuid
        // was not current; an empty string means none is current.
        if (uuids.isNotEmpty()) {
            uuids.firstOrNull()?.let {
                currentUuid.value = it
            }
        } else if (currentUuid.value == uuid) {
            currentUuid.value = ""
        }
    }
}
