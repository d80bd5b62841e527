/*
 * Queues, in the transform store, a change that sets the profile's surname to the given string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeSurname @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateSurname(surname: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(surname = surname) }
    }
}
