/*
 * Fetches a push token from the remote source, saves it through the channel registry, and then
 * returns the locally stored token stream as success results. All of this runs on the IO
 * dispatcher. The save finishes before the local flow is built and returned. A failed or empty
 * remote response instead returns a one-item flow holding a failure, and nothing is saved.
 */
package app.push2

import dagger.Lazy
import javax.inject.Inject
import app.contract.RemoteResultSource
import app.contract.SessionStateSource
import app.push.dto.PushTokenDto
import app.mappers.toDomain
import app.push.model.PushToken
import app.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

class GetPushTokenUseCase @Inject constructor(
    pushTokenLocalRepositoryLazy: Lazy<SessionStateSource>,
    pushTokenRemoteRepositoryLazy: Lazy<RemoteResultSource>,
    savePushTokenUseCaseLazy: Lazy<PushChannelRegistry>,
) {
    private val localRepository: SessionStateSource by lazy { pushTokenLocalRepositoryLazy.get() }
    private val remoteRepository: RemoteResultSource by lazy { pushTokenRemoteRepositoryLazy.get() }
    private val savePushTokenUseCase: PushChannelRegistry by lazy { savePushTokenUseCaseLazy.get() }

    suspend fun getPushToken(): Flow<app.result.Result<PushToken>> =
        withContext(Dispatchers.IO) {
            val response = remoteRepository.fetchResult()
            val data = response.getOrNull()
            // A successful response whose value is null also counts as a failure; its exception is
            // then null, so the fallback "unknown" exception is used.
            if (response.isSuccess && data != null) {
                savePushTokenUseCase(token = data.toDomain())
                PushTokenFlow(
                    flow = localRepository.get(),
                )
            } else {
                flowOf(
                    value =
                        Result.Failure(
                            exception = response.exceptionOrNull() ?: Exception("unknown"),
                        ),
                )
            }
        }

    /**
     * Emits only successes: each local DTO becomes Success wrapping its domain token.
     */
    private class PushTokenFlow(
        private val flow: Flow<PushTokenDto>,
    ) : Flow<Result.Success<PushToken>> {
        override suspend fun collect(collector: FlowCollector<Result.Success<PushToken>>) {
            flow.collect(PushTokenFlowCollector(collector = collector))
        }

        private class PushTokenFlowCollector(
            private val collector: FlowCollector<Result.Success<PushToken>>,
        ) : FlowCollector<PushTokenDto> {
            override suspend fun emit(value: PushTokenDto) {
                val message = value.toDomain()
                collector.emit(value = Result.Success(data = message))
            }
        }
    }
}
