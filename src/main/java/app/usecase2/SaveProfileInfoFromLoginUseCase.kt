/*
 * Copies the profile fields of a login AppConfig into a ProfileInfo and hands it to
 * ApplyProfileChangesUseCase. A null config returns at once and saves nothing.
 */
package app.usecase2

import app.config2.AppConfig
import javax.inject.Inject
import app.profile.usecase.ApplyProfileChangesUseCase
import app.profile2.ProfileInfo

class SaveProfileInfoFromLoginUseCase @Inject internal constructor(
    private val saveProfileInfoToCacheUseCase: ApplyProfileChangesUseCase,
) : suspend (AppConfig?) -> Unit {

    override suspend fun invoke(data: AppConfig?) {
        if (data == null) {
            return
        }
        // Fields not set here keep their values from ProfileInfo.empty. Each integer flag maps to
        // true only when it equals 1, so a null, 0 or 2 gives false.
        val localProfileData = ProfileInfo.empty.copy(
            name = data.name.orEmpty(),
            surname = data.surname.orEmpty(),
            patronymic = data.patronymic.orEmpty(),
            birth = data.birth.orEmpty(),
            email = data.email.orEmpty(),
            isEmailSubscriptionEnabled = data.flags?.emailSubscription == 1,
            hideSurname = data.flags?.hideSurname == 1,
            hidePatronymic = data.flags?.hidePatronymic == 1,
            withoutPatronymic = data.withoutPatronymic ?: false,
            identityCard = data.identityCard.orEmpty(),
            portraitPhotoId = data.portraitPhotoId.orEmpty(),
            identityCardPhotoId = data.identityCardPhotoId.orEmpty(),
            showDeleteProfileButton = data.flags?.isProfileDeletionAbility ?: false,
            fromHello = true,
        )
        // The built profile, always marked fromHello, is passed on as one object.
        saveProfileInfoToCacheUseCase.invoke(localProfileData)
    }
}
