package app.store

import app.model.MandatoryProfileFieldDto
import pe.N_2

/**
 * Exposes mandatory profile fields through N_2; saveAll stores the given list.
 */
interface ListStore {
    fun get(): N_2<List<MandatoryProfileFieldDto>>
    suspend fun saveAll(fields: List<MandatoryProfileFieldDto>)
}
