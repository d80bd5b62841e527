package app.usecase2

import app.config2.AppConfig
import app.profile.usecase.ApplyProfileChangesUseCase
import app.profile2.ProfileInfo

class SaveProfileInfoFromLoginUseCase internal constructor(
    private val saveProfileInfoToCacheUseCase: ApplyProfileChangesUseCase,
) : suspend (AppConfig?) -> Unit {

    override suspend fun invoke(data: AppConfig?) {
        // A null config leaves the cached profile untouched.
        if (data == null) {
            return
        }
        // Missing strings become empty, missing booleans become false, and login flags count as
        // set only when exactly 1.
        val localProfileData = ProfileInfo.empty().copy(
            firstName = data.name.orEmpty(),
            lastName = data.surname.orEmpty(),
            middleName = data.patronymic.orEmpty(),
            birthDate = data.birth.orEmpty(),
            email = data.email.orEmpty(),
            emailSubscription = data.loginFlags?.emailSubscription == 1,
            hideSurname = data.loginFlags?.hideSurname == 1,
            hideMiddleName = data.loginFlags?.hidePatronymic == 1,
            withoutPatronymic = data.withoutPatronymic ?: false,
            passportNumber = data.identityCard.orEmpty(),
            portraitPhotoFileId = data.portraitPhotoId.orEmpty(),
            identityCardPhotoFileId = data.identityCardPhotoId.orEmpty(),
            isProfileDeletionAbility = data.loginFlags?.isProfileDeletionAbility ?: false,
            isEditable = true,
        )
        saveProfileInfoToCacheUseCase.invoke(localProfileData)
    }
}
