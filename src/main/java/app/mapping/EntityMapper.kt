/*
 * Converts route addresses both ways between the flat RouteAddressDto and the RouteAddress model,
 * field by field. The DTO keeps latitude and longitude as separate fields, while the model wraps
 * them in a Coordinate. The highlight point is a HighlightDto on one side and a
 * HighlightCoordinate on the other. EntityMapper only delegates to the two extension functions, so
 * both entry points give the same result.
 */
package app.mapping

import app.address.model.Coordinate
import app.address.model.HighlightCoordinate
import app.address.model.NavigationSource
import app.address.model.RouteAddress
import dto.route.HighlightDto
import dto.route.RouteAddressDto

/**
 * A null historyId becomes 0L. localSource must be null or exactly the name of a NavigationSource
 * constant, since valueOf throws IllegalArgumentException for any other string. A
 * HighlightCoordinate is always built, with null fields when the DTO has no highlight.
 */
fun RouteAddressDto.toEntity() = RouteAddress(
    id = id,
    name = name,
    house = house,
    addressID = addressId,
    addressName = addressName,
    zoneId = zoneId,
    zoneName = zoneName,
    comment = comment,
    cityID = cityId,
    baseID = baseId,
    isAddress = isAddress,
    placeName = placeName,
    placeDescription = placeDescription,
    patternName = patternName,
    markerColor = markerColor,
    coordinate = Coordinate(latitude, longitude),
    historyId = historyId ?: 0L,
    title = title,
    subtitle = subtitle,
    highlightCoordinate = HighlightCoordinate(
        latitude = highlight?.latitude,
        longitude = highlight?.longitude
    ),
    addressType = addressType,
    category = category,
    traceResponse = traceResponse,
    localSource = localSource?.let(NavigationSource::valueOf),
    localLocationAccuracy = localLocationAccuracy,
    localDeliveryTime = localDeliveryTime,
    localZoom = localZoom
)

/**
 * localSource is written as the enum constant's name, which toEntity reads back through valueOf. A
 * HighlightDto is always created, holding null coordinates when highlightCoordinate is null.
 */
fun RouteAddress.toModel() = RouteAddressDto(
    id = id,
    name = name,
    house = house,
    addressId = addressID,
    addressName = addressName,
    zoneId = zoneId,
    zoneName = zoneName,
    comment = comment,
    cityId = cityID,
    baseId = baseID,
    isAddress = isAddress,
    placeName = placeName,
    placeDescription = placeDescription,
    patternName = patternName,
    markerColor = markerColor,
    latitude = coordinate?.latitude,
    longitude = coordinate?.longitude,
    historyId = historyId,
    title = title,
    subtitle = subtitle,
    highlight = HighlightDto(
        latitude = highlightCoordinate?.latitude,
        longitude = highlightCoordinate?.longitude
    ),
    addressType = addressType,
    category = category,
    traceResponse = traceResponse,
    localSource = localSource?.name,
    localLocationAccuracy = localLocationAccuracy,
    localDeliveryTime = localDeliveryTime,
    localZoom = localZoom
)

/**
 * The same mappings for callers that name the mapper: EntityMapper.toEntity(dto).
 */
object EntityMapper {
    fun toEntity(dto: RouteAddressDto): RouteAddress = dto.toEntity()

    fun toModel(address: RouteAddress): RouteAddressDto = address.toModel()
}
