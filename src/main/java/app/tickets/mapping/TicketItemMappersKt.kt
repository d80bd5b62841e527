package app.tickets.mapping

import app.geo.City
import geodata.CityDto

/** Entity -> Domain. */
fun CityDto.toDomain() = City(
    datacenterGuid = this.datacenterGuid ?: "",
    cityId = this.id ?: -1,
    placeId = this.placeId ?: -1,
    name = this.name ?: "",
    region = this.region ?: "",
    tariffs = this.tariffs ?: "",
    lat = this.lat ?: 0.0,
    lon = this.lon ?: 0.0,
    regionId = this.regionId ?: -1
)
