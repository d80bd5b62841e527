/*
 * Queues, in the transform store, a change that sets the profile's identityCardPhotoId field to
 * the given string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeIdentityCardPhotoId @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateIdentityCardPhotoId(identityCardPhotoId: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(identityCardPhotoId = identityCardPhotoId) }
    }
}
