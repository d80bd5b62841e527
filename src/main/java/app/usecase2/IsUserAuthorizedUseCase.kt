/*
 * Reports whether the current user counts as authorized. Phone and authKey must both be non-blank,
 * and only then is the stored user info read, which must exist and have success equal to true.
 */
package app.usecase2

import app.user.DebugUserProvider
import javax.inject.Inject
import com.priravik.priravik.data.HelloResponseHandler

class IsUserAuthorizedUseCase @Inject internal constructor(
    private val getUserUseCase: DebugUserProvider,
    private val authDataRepository: HelloResponseHandler,
) : () -> Boolean {

    override fun invoke(): Boolean {
        val user = getUserUseCase.applyDebugOverrides()
        return when {
            user.phone.isNullOrBlank() -> false
            user.authKey.isNullOrBlank() -> false
            else -> authDataRepository.getUserInfo()?.success == true
        }
    }
}
