/*
 * Stores a user in the lazily obtained ValueHolder after mapping it to its DTO form.
 */
package app.user

import holder.ValueHolder
import javax.inject.Inject
import app.mapper2.toDtoItem
import app.profile.User
import javax.inject.Provider

class UserSaver @Inject constructor(userRepositoryLazy: Provider<ValueHolder>) {

    private val userRepository = lazy {
        userRepositoryLazy.get()
    }

    private fun getUserRepository() = userRepository.value

    fun saveUser(user: User?) {
        // A null user reaches set as null, without mapping.
        getUserRepository().set(user?.toDtoItem())
    }
}
