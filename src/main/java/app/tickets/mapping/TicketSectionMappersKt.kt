/*
 * Maps country info DTOs to domain objects, replacing null fields with empty strings or lists.
 */
package app.tickets.mapping

import app.geo.CountryInfo
import geodata.CountryInfoDto

internal fun CountryInfoDto.toDomain() = CountryInfo(
    code = this.code ?: "",
    mcc = this.mcc ?: "",
    name = this.name ?: "",
    phoneFormats = this.phoneFormats?.toList() ?: emptyList()
)
