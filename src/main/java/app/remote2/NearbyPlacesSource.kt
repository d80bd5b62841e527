/*
 * A suspending source that returns a CityDto for three optional parameters.
 */
package app.remote2

import geodata.CityDto

interface NearbyPlacesSource {
    suspend fun search(top: Int?, west: Double?, center: Double?): CityDto
}
