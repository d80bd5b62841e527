/*
 * Queues a change that stores the boolean as the integer emailSubscription field, mapping true to
 * 1 and false to 0.
 */
package app.profile.usecase

import app.store.TransformStore
import javax.inject.Inject

class ChangeIntFlag @Inject constructor(
    private val changeProfileRepository: TransformStore
) {
    fun updateIntFlag(value: Boolean) {
        changeProfileRepository.addTransform { dto -> dto.copy(emailSubscription = if (value) 1 else 0) }
    }
}
