/*
 * Holds one city's identifiers, name, region, tariffs text and coordinates.
 */
package app.geo

data class City(
    val datacenterGuid: String,
    val cityId: Int,
    val placeId: Int,
    val name: String,
    val region: String,
    val tariffs: String,
    val lat: Double,
    val lon: Double,
    val regionId: Int
)
