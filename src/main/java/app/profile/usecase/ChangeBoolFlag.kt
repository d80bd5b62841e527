/*
 * Queues, in the transform store, a change that sets the profile's withoutPatronymic flag to the
 * given value.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeBoolFlag @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateBoolFlag(value: Boolean) {
        changeProfileRepository.addTransform { dto -> dto.copy(withoutPatronymic = value) }
    }
}
