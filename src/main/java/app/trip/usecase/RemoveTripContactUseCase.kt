package app.trip.usecase

import Oc.a_2
import app.city.data.CityCacheDao

class RemoveTripContactUseCase(tripContactsRepositoryLazy: a_2<CityCacheDao>) {

    private val repository by lazy { tripContactsRepositoryLazy.get() }

    fun remove(id: Long?) {
        // A null id is silently ignored: nothing is deleted and no error surfaces.
        val idSafe = id ?: return
        return repository.deleteCity(idSafe)
    }
}
