/*
 * Converts a SettingsDto into Settings2, substituting a fixed default for every null field and
 * mapping the nested language and BelroMex DTOs through their own toModel functions.
 */
package app.mapper

import app.domain.onboarding.SettingsDto
import app.language2.AppLanguage
import app.settings.model.Settings2
import app.settings.model.BelroMex

/**
 * For example, a DTO with only shareMessage set yields an English default locale, no locales,
 * radius 50 and BelroMex(5,10,10).
 */
internal fun SettingsDto.toModel(): Settings2
{
    return Settings2(
        defaultLocale = this.defaultLocale?.toModel() ?: AppLanguage.ENGLISH,
        locales = this.locales?.map { it.toModel() } ?: emptyList(),
        markerGravityRadius = this.markerGravityRadius ?: 50,
        highlightMapObjects = this.highlightMapObjects ?: false,
        belroMex = this.belroMexParams?.toModel() ?:
            BelroMex(5,10,10),
        nearMapObjectRadius = this.nearMapObjectRadius ?: 1,
        shareMessage = this.shareMessage.orEmpty(),
        arrivalDriverTimeLimit = (this.arrivalDriverTimeLimit ?: 1),
        timeZoneOffset = this.timeZoneOffset ?: 0
    )
}
