/*
 * Queues, in the transform store, a change that sets the profile's patronymic to the given string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangePatronymic @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updatePatronymic(patronymic: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(patronymic = patronymic) }
    }
}
