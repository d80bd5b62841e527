/*
 * Builds the profile settings model from the profile response, turning each missing string into ""
 * and each missing flag into false.
 */
package app.mapper7

import app.model.ProfileResponseDto
import app.profile2.ProfileInfo

/**
 * Subscription is on only when emailSubscription is above zero, so null, 0 or negative give false.
 * isIdentityCardEnabled tracks presence, so "" still gives true.
 */
fun ProfileResponseDto.toSettings(): ProfileInfo? {
    // Any exception thrown while building ProfileInfo yields null.
    return runCatching {
        ProfileInfo(
            name = name ?: "",
            surname = surname ?: "",
            patronymic = patronymic ?: "",
            birth = birth ?: "",
            email = email ?: "",
            isEmailSubscriptionEnabled = (emailSubscription ?: 0) > 0,
            identityCard = identityCard ?: "",
            isIdentityCardEnabled = identityCard != null,
            sex = sex ?: "",
            sexName = sexName ?: "",
            isEmergencyScreenEnabled = emergencyScreen ?: false,
            portraitPhotoId = portraitPhotoId ?: "",
            identityCardPhotoId = identityCardPhotoId ?: "",
            hideSurname = hideSurname ?: false,
            hidePatronymic = hidePatronymic ?: false,
            withoutPatronymic = withoutPatronymic ?: false,
            showDeleteProfileButton = showDeleteProfileButton ?: false,
            fromHello = fromHello ?: false
        )
    }
    .getOrNull()
}
