/*
 * Queues, in the transform store, a change that sets the profile's identityCard field to the given
 * string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeIdentityCard @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateIdentityCard(identityCard: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(identityCard = identityCard) }
    }
}
