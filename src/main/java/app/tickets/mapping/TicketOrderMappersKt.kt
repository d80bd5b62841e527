package app.tickets.mapping

import app.geo.Country
import app.geo.CountryInfo
import geodata.CountryDto

/** Entity -> Domain (nested). */

fun CountryDto.toDomain() = Country(
    mcc = this.mcc ?: "",
    countryCode = this.countryCode ?: "",
    name = this.name ?: "",
    locale = this.locale ?: "",
    cities = this.cities?.mapNotNull { it?.toDomain() } ?: emptyList(),
    id = this.id ?: -1,
    currencyCode = this.currencyCode ?: "",
    info = this.info?.toDomain() ?: CountryInfo("", "", "", emptyList())
)
