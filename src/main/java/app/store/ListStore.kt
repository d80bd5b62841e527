package app.store

import app.model.MandatoryProfileFieldDto
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes mandatory profile fields through StateFlow; saveAll stores the given list.
 */
interface ListStore {
    fun get(): StateFlow<List<MandatoryProfileFieldDto>>
    suspend fun saveAll(fields: List<MandatoryProfileFieldDto>)
}
