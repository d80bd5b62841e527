package app.city.data

import app.dto5.CallTypesResponse

interface CityCacheDao {
    /**
     * isCached and deleteCity block the caller; only saveCity suspends.
     */
    fun isCached(cityId: Long): Boolean
    suspend fun saveCity(cityId: Long, isActive: Boolean, priority: Int, code: String): CallTypesResponse?
    fun deleteCity(cityId: Long)
}
