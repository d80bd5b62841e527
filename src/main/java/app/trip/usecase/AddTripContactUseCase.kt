package app.trip.usecase

import dagger.Lazy
import javax.inject.Inject
import app.city.data.CityCacheDao

class AddTripContactUseCase @Inject constructor(tripContactsRepositoryLazy: Lazy<CityCacheDao>) {

    private val repository by lazy { tripContactsRepositoryLazy.get() }

    fun add(id: Long?) {
        // A null id is silently ignored: nothing is recorded and no error surfaces.
        val idSafe = id ?: return
        return repository.addTripContact(idSafe)
    }
}
