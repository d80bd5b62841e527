/*
 * Queues, in the transform store, a change that sets the profile's birth field to the given
 * string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeBirthday @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateBirthday(birthday: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(birth = birthday) }
    }
}
