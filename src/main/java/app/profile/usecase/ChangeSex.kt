/*
 * Queues one change that sets both sex and sexName, so the two fields are updated together.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeSex @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateSex(sex: String, sexName: String) {
        changeProfileRepository.addTransform { dto -> dto.copy(sex = sex, sexName = sexName) }
    }
}
