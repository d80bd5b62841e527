/*
 * Queues, in the transform store, a change that sets the profile's name to the given string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeName @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateName(name: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(name = name) }
    }
}
