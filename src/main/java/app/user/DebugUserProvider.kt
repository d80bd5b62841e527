/*
 * Loads the stored user and, when debug flags are set, swaps in a fake phone number and auth key
 * read from FieldInspector. Both dependencies come through Providers that are resolved lazily on
 * first use and then reused.
 */
package app.user

import app.debug.DebugKey
import javax.inject.Inject
import app.debug.FieldInspector
import holder.ValueHolder
import app.mapper2.toDomainItem
import app.profile.User
import javax.inject.Provider

class DebugUserProvider @Inject constructor(
    userRepositoryLazy: Provider<ValueHolder>,
    debugManagerLazy: Provider<FieldInspector>
) {

    private val userRepository = lazy {
        userRepositoryLazy.get()
    }

    private val debugManager = lazy {
        debugManagerLazy.get()
    }

    private fun getDebugManager(): FieldInspector = debugManager.value

    private fun getUserRepository() = userRepository.value

    fun applyDebugOverrides(): User {
        val user = getUserRepository().get().toDomainItem()

        // A flag counts as on only when fetch returns true. False or null leaves it off.
        val isFakePhoneEnabled = getDebugManager().fetch<Boolean>(DebugKey.IsFakePhoneNumberEnabled) == true
        val isFakeAuthKeyEnabled = getDebugManager().fetch<Boolean>(DebugKey.IsFakeAuthKeyEnabled) == true

        // With neither flag on, the stored user is returned without copying.
        if (!isFakePhoneEnabled && !isFakeAuthKeyEnabled) {
            return user
        }

        // An enabled override with no stored value yields an empty string, not the real phone. The
        // auth key below follows the same rule.
        val fakePhone = if (isFakePhoneEnabled) {
            getDebugManager().fetch<String>(DebugKey.FakePhoneNumber) ?: ""
        } else {
            user.phone
        }

        val fakeAuthKey = if (isFakeAuthKeyEnabled) {
            getDebugManager().fetch<String>(DebugKey.FakeAuthKey) ?: ""
        } else {
            user.authKey
        }

        return user.copy(
            phone = fakePhone,
            authKey = fakeAuthKey
        )
    }
}
