/*
 * Converts country info between the parcel DTO and the domain model, field by field, and rebuilds
 * each phone format as the matching type on the way.
 */
package com.priravik.priravik.feature.login

import app.geo.CountryInfo
import app.phoneformat.PhoneFormatDto

/**
 * A null code, mcc or name becomes an empty string, and a null format list becomes an empty list,
 * so these domain fields are never null.
 */
fun CountryInfoParcelDto.toDomainModel(): CountryInfo {
    return CountryInfo(
        code = code.orEmpty(),
        mcc = mcc.orEmpty(),
        name = name.orEmpty(),
        phoneFormats = phoneFormats?.map { phoneFormatParcel ->
            PhoneFormatDto(
                masks = phoneFormatParcel.masks,
                prefix = phoneFormatParcel.prefix,
                type = phoneFormatParcel.type,
                regExp = phoneFormatParcel.regExp,
                regExpReplace = phoneFormatParcel.regExpReplace
            )
        } ?: emptyList()
    )
}

fun CountryInfo.toDataModel(): CountryInfoParcelDto {
    return CountryInfoParcelDto(
        code = code,
        mcc = mcc,
        name = name,
        phoneFormats = phoneFormats.map { phoneFormat ->
            PhoneFormatParcelDto(
                masks = phoneFormat.masks,
                prefix = phoneFormat.prefix,
                type = phoneFormat.type,
                regExp = phoneFormat.regExp,
                regExpReplace = phoneFormat.regExpReplace
            )
        }
    )
}
