/*
 * Turns the local store's flow of stored items into a flow of Calculate values, using a
 * hand-written Flow that runs mapProfile on each item as it passes through. Nothing is read until
 * collect is called. Each collection subscribes to the store's flow again.
 */
package app.usecase.calculate

import dagger.Lazy
import javax.inject.Inject
import app.chat.repository.ChatMessageStore
import app.dto.CalculateItemDto
import app.profile.mapper.mapProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ride.pricing.Calculate

class GetCalculateFlowUseCase @Inject constructor(
    calculateLocalRepositoryLazy: Lazy<ChatMessageStore>
) {

    private val localRepository: ChatMessageStore by lazy { calculateLocalRepositoryLazy.get() }

    /**
     * The store's flow is fetched when invoke is called, and the store is first resolved at that
     * point.
     */
    operator fun invoke(): Flow<Calculate?> = CalculateFlowSource(localRepository.get())

    class CalculateFlowSource(
        private val source: Flow<CalculateItemDto?>
    ) : Flow<Calculate?> {

        override suspend fun collect(collector: FlowCollector<Calculate?>) {

              // Every upstream item passes straight through the mapper to the downstream collector
              // in the same coroutine, with no buffering.
              source.collect(CalculateFlowMapper(collector))
        }

        class CalculateFlowMapper(
            private val collector: FlowCollector<Calculate?>
        ) : FlowCollector<CalculateItemDto?> {

            override suspend fun emit(value: CalculateItemDto?) {

                // A null item is not skipped: mapProfile receives a null response and order id,
                // and its result is emitted.
                val mappedItem = value?.response.mapProfile(value?.id)
                collector.emit(mappedItem)
            }
        }
    }
}
