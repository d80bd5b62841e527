/*
 * Returns the cardBindingAllowed flag from the stored user info, and gives false when the info or
 * its flags are missing.
 */
package app.usecase2

import com.priravik.priravik.data.HelloResponseHandler
import javax.inject.Inject

class IsUserFlagEnabled @Inject internal constructor(
    private val authDataRepository: HelloResponseHandler,
) : () -> Boolean {

    override fun invoke(): Boolean {
        return authDataRepository.getUserInfo()?.flags?.let { flags ->
            flags.cardBindingAllowed
        } ?: false
    }
}
