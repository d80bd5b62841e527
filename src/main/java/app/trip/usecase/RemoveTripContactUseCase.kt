package app.trip.usecase

import dagger.Lazy
import app.city.data.CityCacheDao

class RemoveTripContactUseCase(tripContactsRepositoryLazy: Lazy<CityCacheDao>) {

    private val repository by lazy { tripContactsRepositoryLazy.get() }

    fun remove(id: Long?) {
        // A null id is silently ignored: nothing is deleted and no error surfaces.
        val idSafe = id ?: return
        return repository.deleteCity(idSafe)
    }
}
