/*
 * Answers whether a trip contact is stored for an id, through the lazily fetched cache DAO.
 */
package app.trip.usecase

import dagger.Lazy
import javax.inject.Inject
import app.city.data.CityCacheDao

class CheckTripContactUseCase @Inject constructor(tripContactsRepositoryLazy: Lazy<CityCacheDao>) {

    private val repository by lazy { tripContactsRepositoryLazy.get() }

    operator fun contains(id: Long?): Boolean {
        // A null id yields false without touching the repository.
        return id?.let { repository.hasTripContact(it) } ?: false
    }

}
