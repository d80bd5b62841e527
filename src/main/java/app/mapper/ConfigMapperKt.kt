/*
 * Maps a language DTO to AppLanguage, replacing each null field with an empty string.
 */
package app.mapper

import app.domain.onboarding.AppLanguageDto
import app.language2.AppLanguage

internal fun AppLanguageDto.toModel(): AppLanguage
{
    return AppLanguage(
        name = this.name.orEmpty(),
        serverCode = this.serverCode.orEmpty(),
        countryCode = this.countryCode.orEmpty(),
        languageCode = this.languageCode.orEmpty()
    )
}
