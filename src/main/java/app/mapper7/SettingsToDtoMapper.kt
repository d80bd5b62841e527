/*
 * Converts profile settings back into the profile response, the reverse of toSettings.
 */
package app.mapper7

import app.model.ProfileResponseDto
import app.profile2.ProfileInfo

/**
 * The subscription flag is sent as 1 or 0, which toSettings reads back as on only when above zero.
 */
fun ProfileInfo.toDto(): ProfileResponseDto? {
    // Any exception thrown while building the response yields null.
    return runCatching {
        ProfileResponseDto(
            surname = surname,
            name = name,
            patronymic = patronymic,
            withoutPatronymic = withoutPatronymic,
            birth = birth,
            email = email,
            emailSubscription = if (isEmailSubscriptionEnabled) 1 else 0,
            identityCard = identityCard,
            sex = sex,
            sexName = sexName,
            emergencyScreen = isEmergencyScreenEnabled,
            portraitPhotoId = portraitPhotoId,
            identityCardPhotoId = identityCardPhotoId,
            hideSurname = hideSurname,
            hidePatronymic = hidePatronymic,
            showDeleteProfileButton = showDeleteProfileButton,
            fromHello = fromHello
        )
    }
    .getOrNull()
}
