package app.push2

import dagger.Lazy
import javax.inject.Inject
import app.contract.RemoteResultSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPushTokenSourceUseCase @Inject constructor(
    pushTokenRemoteRepositoryLazy: Lazy<RemoteResultSource>,
) {
    /**
     * The repository comes from the lazy holder on first use, not when this use case is built.
     */
    private val remoteRepository: RemoteResultSource by lazy { pushTokenRemoteRepositoryLazy.get() }

    /** Reads the push token source from the remote repository on the IO dispatcher. */
    suspend fun getToken(): String? =
        withContext(Dispatchers.IO) {
            remoteRepository.getToken()
        }
}
