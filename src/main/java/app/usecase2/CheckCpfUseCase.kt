/*
 * Sends an identity card number and a birth date to the server check on the IO dispatcher. When
 * the server reports success, both values are written into the profile and the profile is saved.
 * The response is returned as is, so a null or failed response reaches the caller unchanged and
 * leaves the profile untouched.
 */
package app.usecase2

import app.profile.usecase.ChangeBirthday
import javax.inject.Inject
import app.profile.usecase.ChangeIdentityCard
import app.profile.usecase.SaveProfileInfoUseCase
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.struct.SuccessMessageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckCpfUseCase @Inject constructor(
    private val serverApi: PriravikApi,
    private val changeProfileIdentityCardActionUseCase: ChangeIdentityCard,
    private val changeProfileBirthdayActionUseCase: ChangeBirthday,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase
) : suspend (String, String) -> SuccessMessageResponse? {
    override suspend operator fun invoke(identityCard: String, birthDay: String): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            val response = serverApi.checkCPF(
                identityCard = identityCard,
                birthDate = birthDay,
            )

            // On a successful check the entered data is stored in the profile
            if (response?.success == true) {
                // Both updates run before the save call, so that call runs after both values are
                // set.
                changeProfileIdentityCardActionUseCase.updateIdentityCard(identityCard)
                changeProfileBirthdayActionUseCase.updateBirthday(birthDay)
                saveProfileInfoUseCase()
            }

            response
        }
    }
}
