/*
 * Collects ProfileResponseDto transforms in insertion order behind methods synchronized on the
 * instance.
 */
package app.state

import app.model.ProfileResponseDto
import javax.inject.Inject
import app.store.TransformStore
import java.util.Vector

class ActionRegistry @Inject constructor() : TransformStore {

    private val actions = Vector<(ProfileResponseDto) -> ProfileResponseDto>()

    @Synchronized
    override fun addTransform(action: (ProfileResponseDto) -> ProfileResponseDto) {
        actions.add(action)
    }

    @Synchronized
    override fun clear() {
        actions.clear()
    }

    @Synchronized
    override fun get(): List<(ProfileResponseDto) -> ProfileResponseDto> {
        // Returns a snapshot copy, so later add or clear calls leave an already returned list
        // unchanged.
        return actions.toList()
    }
}
