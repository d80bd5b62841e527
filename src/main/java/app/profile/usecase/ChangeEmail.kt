/*
 * Queues, in the transform store, a change that sets the profile's email to the given string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeEmail @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateEmail(email: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(email = email) }
    }
}
