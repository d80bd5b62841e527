package app.push2

import dagger.Lazy
import javax.inject.Inject
import app.contract.SessionStateSource
import app.mappers.toDto
import app.push.model.PushToken

/**
 * Saves a push token into the local token store, whose flow hands it on to the token's observers
 * (the push handler registers a new one with the server).
 */
class PushChannelRegistry @Inject constructor(
    pushTokenLocalRepositoryLazy: Lazy<SessionStateSource>,
) {
    private val localRepository: SessionStateSource by lazy { pushTokenLocalRepositoryLazy.get() }

    fun save(token: PushToken) {
        localRepository.setState(token.toDto())
    }

    operator fun invoke(token: PushToken) = save(token)
}
