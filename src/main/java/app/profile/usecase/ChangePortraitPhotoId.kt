/*
 * Queues, in the transform store, a change that sets the profile's portraitPhotoId field to the
 * given string.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangePortraitPhotoId @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updatePortraitPhotoId(portraitPhotoId: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(portraitPhotoId = portraitPhotoId) }
    }
}
