/*
 * Picks the notification text shown to an unauthorized user, based on a boolean system parameter.
 * Both methods resolve a string through the string manager. A remote result is turned into text
 * with toString, and a resource result is used as is. Any other result type becomes an empty
 * string. The flag is read again on every call, so a change in the parameter shows on the next
 * call.
 */
package app.notification2

import javax.inject.Provider
import javax.inject.Inject
import app.parameters.BooleanParameterProvider
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

class UnauthorizedNotificationText @Inject constructor(
    private val stringManager: Provider<StringManager>,
    private val getBooleanSystemParameterUseCase: Provider<BooleanParameterProvider>
) {

    /**
     * Reads the flag and falls back to false, so the old text is used when the parameter is
     * missing.
     */
    private fun isNewNotificationEnabled(): Boolean =
        getBooleanSystemParameterUseCase.get().getBoolean("isNewNotificationForUnauthorizedUser", false)

    /**
     * Resolves the new or the old resource, depending on the flag. The result is never null, but
     * it can be empty when resolution gives another result type.
     */
    fun getText(): String {
        return if (isNewNotificationEnabled()) {
            when (
                val result = stringManager.get().resolve(
                    StringRequest.ResourceId(StringIds.unauthorizedNotificationNew)
                )
            ) {
                is StringResult.Remote -> result.value.toString()
                is StringResult.Resource -> result.value
                else -> ""
            }
        } else {
            when (
                val result = stringManager.get().resolve(
                    StringRequest.ResourceId(StringIds.unauthorizedNotificationOld)
                )
            ) {
                is StringResult.Remote -> result.value.toString()
                is StringResult.Resource -> result.value
                else -> ""
            }
        }
    }

    /**
     * Always resolves the optional string, even when the flag is off. The resolved value is then
     * thrown away and null is returned.
     */
    fun getOptionalText(): String? {
        val text = when (
            val result = stringManager.get().resolve(
                StringRequest.ResourceId(StringIds.unauthorizedNotificationOptional)
            )
        ) {
            is StringResult.Remote -> result.value.toString()
            is StringResult.Resource -> result.value
            else -> ""
        }

        return if (isNewNotificationEnabled()) text else null
    }
}
