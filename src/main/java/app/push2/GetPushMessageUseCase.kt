package app.push2

import dagger.Lazy
import javax.inject.Inject
import app.push.dto.PushMessageDto
import app.mappers.toDomain
import app.push.model.PushMessage
import app.remote.ItemRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetPushMessageUseCase @Inject constructor(
    pushMessageRepositoryLazy: Lazy<ItemRepository>,
) {
    private val messageRepository: ItemRepository by lazy { pushMessageRepositoryLazy.get() }

    /**
     * The repository's get runs as soon as invoke is called; only collecting the flow is deferred.
     */
    operator fun invoke(): Flow<PushMessage> =
        PushMessageFlow(
            flow = messageRepository.get(),
        )

    private class PushMessageFlow(
        private val flow: Flow<PushMessageDto>,
    ) : Flow<PushMessage> {
        override suspend fun collect(collector: FlowCollector<PushMessage>) {
            flow.collect(PushMessageFlowCollector(collector = collector))
        }

        private class PushMessageFlowCollector(
            private val collector: FlowCollector<PushMessage>,
        ) : FlowCollector<PushMessageDto> {
            override suspend fun emit(value: PushMessageDto) {
                val message = value.toDomain()
                collector.emit(value = message)
            }
        }
    }
}
