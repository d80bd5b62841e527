package com.priravik.priravik.feature.address_text_search

import app.address.api.AddressSearchApi
import javax.inject.Inject
import app.driver.DriverPosition

/**
 * The drivers near a point (NearDrivers) that the address maps show. The first service id picks
 * the tariff; without one every tariff is asked for. A failed or unreadable reply gives an empty
 * list, and a driver without an id or coordinates is left out.
 */
class NearDriversUseCase @Inject constructor(private val nearDriversRepository: AddressSearchApi) {

    suspend fun getNearDrivers(latitude: Double, longitude: Double, serviceIds: IntArray?): List<DriverPosition> {
        val tariffType = serviceIds?.firstOrNull() ?: -1
        val drivers = runCatching {
            nearDriversRepository.getNearDrivers(latitude, longitude, tariffType)
        }.getOrNull().orEmpty()
        return drivers.mapNotNull { driver ->
            val id = driver.id ?: return@mapNotNull null
            val driverLatitude = driver.latitude ?: return@mapNotNull null
            val driverLongitude = driver.longitude ?: return@mapNotNull null
            DriverPosition(
                id = id,
                latitude = driverLatitude,
                longitude = driverLongitude,
                bearing = driver.bearing ?: 0.0,
                minZoom = driver.minZoom ?: 0,
                categoryCode = driver.categoryCode.orEmpty()
            )
        }
    }
}
